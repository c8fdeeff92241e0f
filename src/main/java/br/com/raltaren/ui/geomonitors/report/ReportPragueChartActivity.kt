/*
 * Collects a start and end date, checks them, and asks ReportViewModel for a chart report whose
 * content is handed to ReportUtils.iniciarDownload. onCreate inflates the layout, connects the
 * report and back buttons to this activity, gets the view model, pairs the two date fields and
 * then asks for storage permissions. report() builds a FilterReportPrague only after validate()
 * passes. The result comes back through a LiveData observer bound to this activity's lifecycle,
 * which closes the progress indicator and then starts the download or shows the error message.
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
import androidx.lifecycle.Observer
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
import br.com.raltaren.vo.FilterReportPrague

import com.google.android.material.textfield.TextInputEditText

class ReportPragueChartActivity: AppCompatActivity(), ReportInterface, BackButtonInterface {

    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_prague_chart)

        // init looks up views in the inflated layout, so it must run after setContentView.
        this.init()

        // ViewModelProviders.of(this) returns the same ReportViewModel for this activity across
        // configuration changes such as rotation.
        this.viewModel = ViewModelProviders.of(this)
            .get(ReportViewModel::class.java)

        // Each date field is given the opposite field as its partner, so this call and the next
        // one form a symmetric pair.
        this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).onDatePickerDialogSetOtherIsNull(
            this,
            this.findViewById(R.id.report_prague_chart_dt_end_edit_text)
        )

        this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).onDatePickerDialogSetOtherIsNull(
            this,
            this.findViewById(R.id.report_prague_chart_dt_start_edit_text)
        )

        // Runs on every creation. The system dialog only appears while at least one of the two
        // permissions is missing.
        this.setupPermissions()
    }

    fun init() {
        this.setImageActionBar()
        this.findViewById<ReportButtonComponent>(R.id.report_button)
            .setupCallBack(this)
        this.findViewById<BackButtonComponent>(R.id.back_activity_button)
            .setupCallBack(this)
    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    /**
     * Called back by ReportButtonComponent through ReportInterface. The keyboard is hidden first
     * so it does not cover the progress indicator or the toast.
     */
    override fun report() {
        this.hideKeyboard()

        if (this.validate()) {
            this.showProgress()

            // validate() has already checked both texts with isFormatValidView, so these
            // conversions work on input in the expected view format.
            val filterReportPrague = FilterReportPrague()
            filterReportPrague.dtStart = DateUtils.getFormatValidView(
                findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text)
                    .text.toString()
            )

            filterReportPrague.dtEnd = DateUtils.getFormatValidView(
                findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text)
                    .text.toString()
            )

            this.showProgress()

            // The observer is bound to this activity, so it stops receiving results once the
            // activity is destroyed. Each press of the report button registers another observer.
            this.viewModel.reportPragueChart(filterReportPrague)
                .observe(this, Observer { result ->
                    hideProgress()
                    // A successful result must carry non-null content, and a failed one a non-null
                    // messenger. Otherwise the !! throws.
                    if (result.sucess) {
                        val reportUtils = ReportUtils()
                        reportUtils.iniciarDownload(
                            this@ReportPragueChartActivity,
                            result.content!!
                        )
                    } else {
                        this@ReportPragueChartActivity.makeToast(result.messenger!!)
                    }
                })
        }
    }

    /**
     * Clears earlier errors, then runs its checks in a fixed order: start empty, end empty, start
     * format, end format, date order. It returns at the first failure, so only one field shows an
     * error at a time. For example, with an empty start and a badly formatted end, only the start
     * field is marked.
     */
    fun validate(): Boolean {
        this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).error = null
        this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).error = null

        if (this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).text.toString().isEmpty()) {
            this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).error = this.getString(R.string.msg_required_dt_start)
            return false
        }

        if (this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).text.toString().isEmpty()) {
            this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).error = this.getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(
                this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).text.toString()
            )) {
            this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).error = this.getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(
                this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).text.toString()
            )) {
            this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).error = this.getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).text.toString())
        val dtEnd = DateUtils.getFormatValidView(this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_end_edit_text).text.toString())

        // The arguments are end first, so the check fails when the end date comes before the start
        // date. The message is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            this.findViewById<TextInputEditText>(R.id.report_prague_chart_dt_start_edit_text).error = this.getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's Up arrow goes to the parent activity declared for this one instead of
        // taking the normal back path.
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val permissionRead = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        // If either permission is missing, both are requested together under one request code,
        // which onRequestPermissionsResult matches.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE -> {
                // Only grantResults[0] is checked, which belongs to WRITE_EXTERNAL_STORAGE, the
                // first entry in the request array. An empty array, as when the request is
                // cancelled, is reported as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Any touch while a view has focus hides the keyboard. The event is still passed to super, so
     * normal touch handling goes on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            this.hideKeyboard()
        }

        return super.dispatchTouchEvent(ev)
    }
}
