/*
 * Screen for a pressure report. onCreate sets the action bar image and registers this activity as
 * the callback of the report and back button components, which call back into report and
 * onBackClick. It then pairs the start and end date fields and asks for external storage
 * permissions, and the outcome of that request is shown as a toast. Any touch while a view has
 * focus hides the soft keyboard before the event is passed on.
 */
package br.com.raltaren.ui.pluviometer.report

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.component.ReportButtonComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import br.com.raltaren.ui.util.setImageActionBar
import com.google.android.material.textfield.TextInputEditText

class ReportPressureActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_pressure)

        init()

        // Each date field gets the other as its partner, so the start and end fields are set up
        // symmetrically.
        findViewById<TextInputEditText>(R.id.report_pressure_dt_start_edit_text).onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_pressure_dt_end_edit_text))
        findViewById<TextInputEditText>(R.id.report_pressure_dt_end_edit_text).onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_pressure_dt_start_edit_text))

        setupPermissions()
    }

    fun init() {

        setImageActionBar()

        // Both components hold this activity through the ReportInterface and BackButtonInterface
        // it implements.
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)

    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    /**
     * Hides the soft keyboard when the report component triggers this callback.
     */
    override fun report() {

        hideKeyboard()

    }

    private fun setupPermissions() {

        // Both storage permissions are checked. If either is missing, both are requested together
        // under one request code.
        val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_PRESSURE_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions:Array<out String>, grantResults:IntArray) {

        when(requestCode) {
            // An empty result array, as when the request is cancelled, counts as denied. Otherwise
            // only the first entry, the write permission since it was requested first, decides
            // which toast appears.
            ConstantsUI.EXTERNAL_STORAGE_REPORT_PRESSURE_CODE->if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs for every touch on the window; calling super afterwards means the views still receive
     * the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

}
