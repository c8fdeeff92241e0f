/*
 * Collects a date range, checks it, and asks ReportRainViewModel for the map weather forecast
 * report. A successful result is handed to ReportUtils to download, and a failure message is shown
 * as a toast. onCreate links both date fields to each other through the date picker helper and
 * fills in default dates. It then wires the report and back button components and requests storage
 * permissions. report() runs validate() before building the FilterWeatherRain and observing the
 * view model.
 */
package br.com.raltaren.ui.climate.report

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
import br.com.raltaren.ui.viewmodel.ReportRainViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.FilterWeatherRain
import com.google.android.material.textfield.TextInputEditText

class ReporMapWeatherForecastActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Assigned in onCreate. ViewModelProviders returns the same instance for this activity across
     * configuration changes.
     */
    private lateinit var viewModel: ReportRainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repor_map_weather_forecast)
        viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)


        val textViewDtStart = findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text)
        val textViewDtEnd = findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text)
        // Each date field gets the picker helper with the opposite field as its partner: start
        // here, and end below.
        textViewDtStart.onDatePickerDialogSetOtherIsNull(this, textViewDtEnd)

        // Start defaults to today and end to ten days later, both as dd/MM/yyyy.
        findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text)
                .setText(DateUtils.format(DateUtils.now(), "dd/MM/yyyy"))

        textViewDtEnd.onDatePickerDialogSetOtherIsNull(this, textViewDtStart)

        findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text)
                .setText(DateUtils.format(DateUtils.addDayDate(DateUtils.now(), 10), "dd/MM/yyyy"))

        init()
        setupPermissions()
    }

    /**
     * Hands this activity, as the ReportInterface and BackButtonInterface implementation, to the
     * two button components, after setting the action bar image.
     */
    fun init(){
        setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        super.onBackPressed()
    }

    override fun report() {
        hideKeyboard()
        if(validate()){
            showProgress()
            val filter = FilterWeatherRain()
            // Both dates are parsed again from the fields with getFormatValidView, matching the
            // parsing in validate().
            filter.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).text.toString())
            filter.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).text.toString())
            showProgress()
            // Each report() call observes a fresh LiveData scoped to this activity. On each
            // emission the progress is hidden and the result is downloaded or its message is
            // shown.
            viewModel.reportMapWeatherForecast(filter).observe(this, Observer {
                hideProgress()
                if(it.sucess){
                    // Success requires a non-null DownloadFileBase64 as content. Otherwise !!
                    // throws.
                    ReportUtils().iniciarDownload(this, it.content!!)
                } else {
                    // The failure message must be non-null, otherwise !! throws.
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    /**
     * Stops at the first failing check and marks only that field. The checks run in this order:
     * start required, end required, start format, end format, then date order.
     */
    fun validate(): Boolean {
        var valid = true

        // Removes errors left from a previous attempt.
        findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).error = null

        val dtStart = findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).text.toString()
        if(dtStart.isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
           return false
        } else {
            val dtEnd = findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).text.toString()
            if(dtEnd.isEmpty()) {
                findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
                return false
            } else {
                if(!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).text.toString())) {
                    findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
                    return false
                } else if(!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).text.toString())) {
                    findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
                    return false
                } else {
                    val ds = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).text.toString())
                    val de = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_end_edit_text).text.toString())
                    // The !! operators assume getFormatValidView yields a value once
                    // isFormatValidView accepted the text. The end date is passed first to isLess,
                    // and a rejected range puts its error on the start field.
                    if(DateUtils.isLess(de!!, ds!!)) {
                        findViewById<TextInputEditText>(R.id.report_map_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
                        return false
                    }
                }
            }
        }

        return valid
    }

    /**
     * The home item goes up to the parent activity in the same task and returns true. Any other
     * item is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Has no API-level branch: write and read are checked on every version and are requested
     * together when either one is missing. The request uses the map request code.
     */
    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        if(permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_MAP_WEAHTER_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Reads only grantResults[0], which belongs to WRITE_EXTERNAL_STORAGE given the request
        // order. An empty array counts as denied.
        if (requestCode == ConstantsUI.EXTERNAL_STORAGE_REPORT_MAP_WEAHTER_CODE) {

            if ((grantResults.isNotEmpty() && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {

                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Hides the keyboard on any touch while a view has focus. The event is still dispatched
     * normally afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean{
        if (currentFocus != null)
            hideKeyboard()
        return super.dispatchTouchEvent(ev)
    }

}
