/*
 * Collects a start date and an end date, checks them, and asks ReportRainViewModel for the
 * weather-versus-rain comparison report. A successful response is downloaded through ReportUtils,
 * and a failure message is shown as a toast. The report and back button components call report()
 * and onBackClick() through the interfaces this class implements. init runs right after
 * setContentView because it looks up those components and ReportPeriodicComponent in that layout.
 */
package br.com.raltaren.ui.climate.report

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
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
import br.com.raltaren.ui.component.ReportPeriodicComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ReportRainViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.FilterWeatherRain
import com.google.android.material.textfield.TextInputEditText

class ReportChatWeatherCompareActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Assigned in onCreate before any button can call report().
     */
    private lateinit var viewModel: ReportRainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_chat_weather_compare)
        viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)
        init()
    }

    fun init() {
        this.setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
        // The periodic component receives this activity; validate and report read the
        // dt_start_edit_text and dt_end_edit_text fields from the same layout.
        findViewById<ReportPeriodicComponent>(R.id.report_periodic_compenent).setup(this)
    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    /**
     * The !! inside validate and the parsed dates here rely on the checks passing in order before
     * the request is built.
     */
    override fun report() {
        this.hideKeyboard()
        if (validate()) {
            this.showProgress()
            // The filter carries only the two dates, sent as parsed without widening them to whole
            // months.
            val rain = FilterWeatherRain()
            rain.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.dt_start_edit_text).text.toString())
            rain.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.dt_end_edit_text).text.toString())
            this.showProgress()
            // Each tap on report observes a fresh LiveData from the view model, bound to this
            // activity's lifecycle.
            viewModel.reportWeatherCompareMapRain(rain).observe(this, Observer { response ->
                hideProgress()
                if (response.sucess) {
                    val reportUtils = ReportUtils()
                    // A successful response must carry a DownloadFileBase64, or the !! throws.
                    reportUtils.iniciarDownload(this, response.content!!)
                } else {
                    // The !! throws if a failed response carries no messenger.
                    makeToast(response.messenger!!)
                }
            })
        }
    }

    /**
     * Earlier errors are cleared, then the checks run in order (empty start, empty end, start
     * format, end format, date order) and stop at the first failure, so at most one field shows an
     * error.
     */
    fun validate(): Boolean {
        findViewById<TextInputEditText>(R.id.dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.dt_end_edit_text).error = null

        if (findViewById<TextInputEditText>(R.id.dt_start_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.dt_end_edit_text).text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.dt_start_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.dt_end_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.dt_start_edit_text).text.toString())
        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.dt_end_edit_text).text.toString())
        // When the end date is before the start date, the error is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            findViewById<TextInputEditText>(R.id.dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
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
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_MAP_CODE)
        }
    }

}
