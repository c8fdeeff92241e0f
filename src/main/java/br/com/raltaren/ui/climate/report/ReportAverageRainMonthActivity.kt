/*
 * Collects a start month, an end month and an optional pluviometer, checks them, widens the range
 * to whole months, and asks ReportRainViewModel for the monthly average rain chart report. A
 * successful response goes to ReportUtils for download; a failed one is shown as a toast. The
 * pluviometer is chosen in PluviometerConsultActivity, and its result arrives in onActivityResult.
 * That result is kept in comboPluviometer, which report() reads later. The report and back button
 * components call report() and onBackClick() through the interfaces this class implements. Storage
 * permissions are requested each time the activity is created.
 */
package br.com.raltaren.ui.climate.report

import android.Manifest
import android.app.Activity
import android.content.Intent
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
import br.com.raltaren.ui.consult.PluviometerConsultActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerMonthDialog
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.ui.viewmodel.ReportRainViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboPluviometer
import br.com.raltaren.vo.FilterReportRainPluviometer
import com.google.android.material.textfield.TextInputEditText

class ReportAverageRainMonthActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Set only in onActivityResult; null means no pluviometer is chosen, and report() then leaves
     * idPluviometer as FilterReportRainPluviometer sets it.
     */
    private var comboPluviometer: ComboPluviometer? = null

    /**
     * Assigned in onCreate before any button can call report(); using it earlier would throw
     * because it is lateinit.
     */
    private lateinit var viewModel: ReportRainViewModel
    private lateinit var viewModelPluviometer: PluviometerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_average_rain_month)
        viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)
        viewModelPluviometer = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)
        // Both date fields open the month picker extension; the start field and the end field pass
        // different flags to it.
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).onDatePickerMonthDialog(this, true)
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).onDatePickerMonthDialog(this, false)
        val pluviometerEditText = findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text)
        // Tapping the field opens a picker screen instead of accepting typed text; its result
        // comes back to onActivityResult under PARAM_RETURN_PLUVIOMETER_CODE.
        pluviometerEditText.setOnClickListener { view ->
            this.hideKeyboard()
            this.startNewstartActivityForResult(PluviometerConsultActivity::class.java, ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE)
        }
        // init looks up components in the layout, so it must run after setContentView.
        init()
        setupPermissions()
    }

    fun init() {
        this.setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    override fun report() {
        this.hideKeyboard()
        // The !! on the parsed dates below rely on validate having accepted both fields first.
        if (validate()) {
            this.showProgress()
            val pluviometer = FilterReportRainPluviometer()
            comboPluviometer?.let { pluviometer.idPluviometer = it.id }
            pluviometer.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString())
            pluviometer.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString())
            // The report covers whole months: first day of the start month to the last day of the end month
            val month: Int = DateUtils.getMonth(pluviometer.dtStart!!)!!
            val year: Int = DateUtils.getyear(pluviometer.dtStart!!)!!
            // The start date is rebuilt from only its month and year, so any day the picker left
            // in the start field is replaced by day 1.
            pluviometer.dtStart = DateUtils.createDate(1, month, year)
            pluviometer.dtEnd = DateUtils.getLastDayOfMonth(pluviometer.dtEnd)
            this.showProgress()
            // Each tap on report observes a fresh LiveData from the view model; the observer is
            // tied to this activity's lifecycle.
            viewModel.reportRainChartAverageMonth(pluviometer).observe(this, Observer { response ->
                hideProgress()
                if (response.sucess) {
                    val reportUtils = ReportUtils()
                    // A successful response must carry a DownloadFileBase64, or the !! throws.
                    reportUtils.iniciarDownload(this@ReportAverageRainMonthActivity, response.content!!)
                } else {
                    // On failure the server message is shown; the !! throws if the response has no
                    // messenger.
                    this@ReportAverageRainMonthActivity.makeToast(response.messenger!!)
                }
            })
        }
    }

    /**
     * Old errors are cleared first, then the checks run in a fixed order and stop at the first
     * failure, so at most one field shows an error.
     */
    fun validate(): Boolean {
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error = null

        if (findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString())
        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString())
        // When the end date is before the start date, the error is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    /**
     * The home (up) arrow goes to the parent activity declared for this screen rather than simply
     * popping back.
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

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Both permissions are requested together if either is missing; the answer returns to
        // onRequestPermissionsResult under the same request code.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_AVERAGE_CHAT_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, so the previous selection stays.
        if (requestCode == ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE && resultCode == Activity.RESULT_OK) {
            // A failed extraction is treated the same as no selection, which clears the field
            // below.
            try {
                comboPluviometer = data?.getParcelableExtra(ConstantsUI.PARAM_PLUVIOMETER)
            } catch (e: Exception) {
                comboPluviometer = null
            }
            if (comboPluviometer != null) {
                findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text).setText(comboPluviometer?.description)
            } else {
                findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text).setText(null)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_AVERAGE_CHAT_CODE -> {
                // Only the first grant result is checked, which is WRITE_EXTERNAL_STORAGE because
                // it was listed first in the request.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * A touch anywhere while a view has focus hides the keyboard; the event is still passed on to
     * the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        currentFocus?.apply {
            this@ReportAverageRainMonthActivity.hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }
}
