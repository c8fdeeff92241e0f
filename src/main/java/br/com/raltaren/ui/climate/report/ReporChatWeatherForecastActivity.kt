/*
 * Requests a weather forecast report for a start and end date typed or picked by the user, then
 * passes the returned content to ReportUtils to download. Each date field is wired to the other
 * through onDatePickerDialogSetOtherIsNull. The report button reaches report() through
 * ReportInterface, and report() calls validate() before it queries ReportRainViewModel. Storage
 * read/write permissions are requested when the screen is created, and their result only produces
 * a toast. Any touch while a view has focus hides the keyboard.
 */
package br.com.raltaren.ui.climate.report

import android.Manifest.permission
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
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ReportRainViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.FilterWeatherRain

import kotlinx.android.synthetic.main.activity_repor_chat_weather_forecast.*

class ReporChatWeatherForecastActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    // Obtained in onCreate from ViewModelProviders, so it is scoped to this activity and survives
    // configuration changes.
    private lateinit var viewModel: ReportRainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repor_chat_weather_forecast)
        viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)
        // Both fields are paired in both directions, so each one is linked to its counterpart.
        report_chat_weather_forecast_dt_start_edit_text.onDatePickerDialogSetOtherIsNull(this, report_chat_weather_forecast_dt_end_edit_text)
        report_chat_weather_forecast_dt_end_edit_text.onDatePickerDialogSetOtherIsNull(this, report_chat_weather_forecast_dt_start_edit_text)

        init()
        // Runs on every creation and prompts only while either storage permission is missing.
        setupPermissions()
    }

    fun init() {
        setImageActionBar()
        // Both buttons call back into this activity: report_button to report() and
        // back_activity_button to onBackClick().
        report_button.setupCallBack(this)
        back_activity_button.setupCallBack(this)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    // The dates are sent only after validate() passes, and each is converted from its displayed
    // text by DateUtils.getFormatValidView.
    override fun report() {
        hideKeyboard()
        if (validate()) {
            showProgress()
            val params = FilterWeatherRain()
            params.dtStart = DateUtils.getFormatValidView(report_chat_weather_forecast_dt_start_edit_text.text.toString())
            params.dtEnd = DateUtils.getFormatValidView(report_chat_weather_forecast_dt_end_edit_text.text.toString())
            showProgress()
            viewModel.reportWeatherForecast(params).observe(this, androidx.lifecycle.Observer { utils ->
                hideProgress()
                if (utils.sucess) {
                    // The downloaded content is handed to a new ReportUtils, with this activity as
                    // the context.
                    ReportUtils().iniciarDownload(this, utils.content!!)
                } else {
                    makeToast(utils.messenger!!)
                }
            })
        }
    }

    // The checks run in a fixed order and stop at the first failure, which marks only that field.
    // For example, an empty start date with a badly formatted end date shows only the start
    // field's required error.
    fun validate(): Boolean {
        // Errors from an earlier attempt are cleared so only the current problem is shown.
        report_chat_weather_forecast_dt_start_edit_text.error = null
        report_chat_weather_forecast_dt_end_edit_text.error = null

        if (report_chat_weather_forecast_dt_start_edit_text.text.toString().isEmpty()) {
            report_chat_weather_forecast_dt_start_edit_text.error = getString(R.string.msg_required_dt_start)
            return false
        }
        if (report_chat_weather_forecast_dt_end_edit_text.text.toString().isEmpty()) {
            report_chat_weather_forecast_dt_end_edit_text.error = getString(R.string.msg_required_dt_end)
            return false
        }

        // The format is checked before the texts are parsed below, so getFormatValidView only
        // receives text that isFormatValidView accepted.
        if (!DateUtils.isFormatValidView(report_chat_weather_forecast_dt_start_edit_text.text.toString())) {
            report_chat_weather_forecast_dt_start_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        } else if (!DateUtils.isFormatValidView(report_chat_weather_forecast_dt_end_edit_text.text.toString())) {
            report_chat_weather_forecast_dt_end_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(report_chat_weather_forecast_dt_start_edit_text.text.toString())
        val dtEnd = DateUtils.getFormatValidView(report_chat_weather_forecast_dt_end_edit_text.text.toString())
        // The arguments are in end-then-start order, so this is true when the end date comes
        // before the start; the error is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            report_chat_weather_forecast_dt_start_edit_text.error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The action bar home arrow goes to the parent activity declared for this screen, instead
        // of using the back stack.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE)

        // Both permissions are requested together whenever either one is not granted.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE), ConstantsUI.EXTERNAL_STORAGE_REPORT_CHAT_WEAHTER_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result decides the toast; in the request order above, that is the
            // write permission.
            ConstantsUI.EXTERNAL_STORAGE_REPORT_CHAT_WEAHTER_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The keyboard is hidden before the event is dispatched normally, so touching outside a
        // field dismisses it.
        if (currentFocus != null) hideKeyboard()
        return super.dispatchTouchEvent(ev)
    }
}
