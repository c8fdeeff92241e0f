/*
 * Collects a date range and an optional field farm, checks them, and asks for a rain chart report
 * whose content is handed to ReportUtils for download. onCreate wires the views, gets two view
 * models, pairs the two date fields, requests storage permissions and loads farm options into an
 * autocomplete. Picking a suggestion stores it in comboFieldFarm, which report() reads later. The
 * report button calls report(), which runs validate() before building a FilterReportRain from the
 * fields and observing the view model's result. Touches anywhere on screen hide the keyboard while
 * a view has focus.
 */
package br.com.raltaren.ui.climate.report

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.component.ReportButtonComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.FieldFarmsViewModel
import br.com.raltaren.ui.viewmodel.ReportRainViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboFieldFarm
import br.com.raltaren.vo.FilterReportRain
import com.google.android.material.textfield.TextInputEditText

class ReportRainActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    private lateinit var viewModel: ReportRainViewModel
    private lateinit var viewModelFieldFarm : FieldFarmsViewModel
    /**
     * Last farm picked from the autocomplete suggestions. It is reset on every pick, and report()
     * uses it only while the autocomplete text is non-empty.
     */
    var comboFieldFarm: ComboFieldFarm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_rain)

        init()

        viewModel           = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)
        viewModelFieldFarm  = ViewModelProviders.of(this).get(FieldFarmsViewModel::class.java)

        val dtStart         = findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text)
        val dtEnd           = findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text)

        // Each date field is given the other one as its partner, so the two are set up
        // symmetrically.
        dtStart.onDatePickerDialogSetOtherIsNull(this, dtEnd)
        dtEnd.onDatePickerDialogSetOtherIsNull(this, dtStart)

        setupPermissions()

        findFieldFarms()
    }

    /**
     * Sets the action bar image and registers this activity as the callback for both button
     * components, so a tap on them reaches report() or onBackClick().
     */
    fun init() {
        setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    private fun findFieldFarms() {
        // The progress indicator stays up until the observer below receives a result, on success
        // or failure.
        showProgress()

        viewModelFieldFarm.findComboFieldFarms().observe(
            this,
            Observer {
                hideProgress()
                // A failed result is shown through its messenger, which is dereferenced with !!,
                // so a failure is expected to carry a message.
                if (it.sucess) {
                    // A successful result is expected to carry content.
                    val content = it.content!!
                    val adapter = ArrayAdapter(this,
                        android.R.layout.select_dialog_item, content)

                    findViewById<CustomAutoComplete>(R.id.report_rain_field_farm_auto_complete).setAdapter(adapter)
                    findViewById<CustomAutoComplete>(R.id.report_rain_field_farm_auto_complete)
                        .onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>,
                            view: View,
                            position: Int,
                            id: Long
                        ) {
                            // Cleared first so that a suggestion that is not a ComboFieldFarm
                            // leaves no earlier selection behind.
                            comboFieldFarm = null
                            // The position is in the filtered suggestions, so the item comes
                            // from the list shown, not from content.
                            if (parent.getItemAtPosition(position) is ComboFieldFarm) {
                                comboFieldFarm = parent.getItemAtPosition(position) as ComboFieldFarm
                            }
                        }
                    }

                } else {
                    makeToast(it.messenger!!)
                }
            })

    }


    /**
     * Called by BackButtonComponent and behaves like the system back key.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Called by ReportButtonComponent through ReportInterface. Nothing is requested unless
     * validate() passes.
     */
    override fun report() {
        this.hideKeyboard()

        if(validate()){
            showProgress()

            val rain        = FilterReportRain()

            // With no farm picked, or its field cleared since, idFieldFarm keeps whatever default
            // FilterReportRain has.
            comboFieldFarm?.takeIf { findViewById<CustomAutoComplete>(R.id.report_rain_field_farm_auto_complete).text.isNotEmpty() }?.let {
                rain.idFieldFarm = it.id
            }

            // validate() has already checked both texts with isFormatValidView, so these
            // conversions work on input in the accepted format.
            rain.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).text.toString())
            rain.dtEnd   = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).text.toString())

            showProgress()

            viewModel.reportRainChart(rain).observe(
                this,
                Observer {
                    hideProgress()
                    if (it.sucess) {
                        // The report content is passed to ReportUtils to start the download. The
                        // storage permissions requested in onCreate relate to this step.
                        ReportUtils().iniciarDownload(this, it.content!!)
                    } else {
                        makeToast(it.messenger!!)
                    }
                })
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: start empty, end empty, start
     * format, end format, then date order. Only one field gets an error per call. For example, if
     * both fields are empty, only the start field is marked.
     */
    fun validate(): Boolean {

        // Errors from an earlier attempt are cleared first, so a now-valid field does not keep an
        // old message.
        findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).error = null

        if(findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).text.toString().isEmpty()){
            findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
            return false
        }

        if(findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).text.toString().isEmpty()){
            findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).text.toString())
        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_rain_dt_end_edit_text).text.toString())

        // The !! calls rely on the format checks above. When the end date is before the start
        // date, the error is shown on the start field, not the end field.
        if(DateUtils.isLess(dtEnd!!, dtStart!!)) {
            findViewById<TextInputEditText>(R.id.report_rain_dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }


        return true
    }

    /**
     * The home (up) arrow goes to the parent activity through NavUtils. Any other item falls
     * through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * If either storage permission is missing, both are requested together under one request code,
     * which onRequestPermissionsResult matches.
     */
    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionRead = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_CHAT_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_CHAT_CODE -> {
                // Only the first result is checked, and it belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in the request. The READ result does not change the message shown.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Runs before any view handles the touch. It hides the keyboard whenever something has focus,
     * then lets the event dispatch as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        if (currentFocus != null) {
            this.hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

}
