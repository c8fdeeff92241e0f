/*
 * Collects a start and an end date, checks them, and asks ReportViewModel for a disease chart
 * report that is handed to ReportUtils for download when it succeeds. onCreate calls init to
 * connect the report and back button components to this activity through ReportInterface and
 * BackButtonInterface. It then creates the view model, passes each date field the other field
 * through onDatePickerDialogSetOtherIsNull, and requests storage permissions. A tap on the report
 * button runs report, which sends a request only after validate accepts both fields.
 */
package br.com.raltaren.ui.geomonitors.report

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.component.ReportButtonComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ReportViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.FilterReportDisease

import com.google.android.material.textfield.TextInputEditText

class ReportDiseaseChartActivity : AppCompatActivity() , ReportInterface,
    BackButtonInterface {

    /**
     * This is set in onCreate, and report reads it, so report must not run before onCreate has
     * finished.
     */
    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_disease_chart)

        this.init()

        // ViewModelProviders.of(this) gives the instance scoped to this activity, so it survives
        // configuration changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)

        findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text)
            .onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_disease_chart_dt_end_edit_text) )

        findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text)
            .onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_disease_chart_dt_start_edit_text) )

        this.setupPermissions()
    }

    fun init() {
        this@ReportDiseaseChartActivity.setImageActionBar()

        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    /**
     * The back button component ends up here, so it behaves the same as the system back key.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    override fun report() {
        this.hideKeyboard()

        // Nothing is sent when validate fails, because validate has already put an error on the
        // field at fault.
        if (validate()) {
            showProgress()

            val filterReportDisease = FilterReportDisease()
            // Both dates go through the same DateUtils.getFormatValidView call that validate used,
            // so the values sent are the ones that were checked.
            filterReportDisease.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text).text.toString())
            filterReportDisease.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text).text.toString())

            showProgress();

            // The result is observed with this activity as lifecycle owner, so the callback runs
            // only while the activity is active, and it hides the progress in either case.
            viewModel.reportDiseaseChart(filterReportDisease).observe(this){
                hideProgress()

                // On success, content is passed to iniciarDownload, and on failure, messenger is
                // shown as a toast, so each of these must be non-null in its case or `!!` throws.
                if (it.sucess) {
                    ReportUtils().iniciarDownload(this, it.content!!)
                } else {
                    this.makeToast(it.messenger!!)
                }
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so at most one field shows an
     * error; for example, with both fields empty, only the start field gets msg_required_dt_start.
     */
    fun validate(): Boolean {
        // Both errors are cleared first so that messages from an earlier attempt do not stay on a
        // field that is now valid.
        findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text).error = null

        if (findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text)
                .error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
            return false
        }

        // Format is checked only after both fields are known to be non-empty.
        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text)
                .error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text)
                .error = getString(R.string.msg_invalid_format_date)
            return false
        }

        // The `!!` below holds only if getFormatValidView returns a value for any text that
        // isFormatValidView accepted.
        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text)
                .text.toString())
        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_chart_dt_end_edit_text)
                .text.toString())

        // The arguments go end first, so this rejects an end date that DateUtils counts as earlier
        // than the start, and the message is shown on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            findViewById<TextInputEditText>(R.id.report_disease_chart_dt_start_edit_text)
                .error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val permissionRead = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        // Both permissions are requested together when either one is missing, and the request code
        // is matched again in onRequestPermissionsResult.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED ||
            permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_DISEASE_MAP_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == ConstantsUI.EXTERNAL_STORAGE_REPORT_DISEASE_MAP_CODE) {
            // Only the first entry, WRITE_EXTERNAL_STORAGE, decides the toast, and an empty array,
            // as Android returns for an interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The up arrow goes to the parent activity, and any other item falls through to super.
            android.R.id.home->{
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The keyboard is hidden on each touch while some view has focus, and the event is still
        // dispatched as usual.
        if (currentFocus != null) {
            this.hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

}
