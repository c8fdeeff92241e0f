/*
 * Lets the user pick a start and end date, checks them, and asks ReportRainViewModel for the short
 * weather forecast report over that range. A successful result goes to ReportUtils for download,
 * and a failed one is shown as a toast message. onCreate fills in default dates, wires the report
 * and back button components to this activity, and asks for storage permissions. A report request
 * reaches report(), which builds a FilterWeatherRain only after validate() passes. The date fields
 * are not kept in fields; each method finds them again by id.
 */
package br.com.raltaren.ui.climate.report

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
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

class ReporChatWeatherShortForecastActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Set in onCreate before any other method uses it. ViewModelProviders keeps the same instance
     * across configuration changes of this activity.
     */
    private lateinit var viewModel: ReportRainViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repor_chat_weather_short_forecast)
        viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)

        val textViewDtStart = findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text)
        val textViewDtEnd = findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text)
        // Only the start field gets the date picker helper, with the end field passed as the other
        // field. The end field gets no helper of its own in this activity.
        textViewDtStart.onDatePickerDialogSetOtherIsNull(this, textViewDtEnd)

        // Default values: the start field shows today and the end field shows the date ten days
        // later, both formatted as dd/MM/yyyy.
        findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text)
                .setText(DateUtils.format(DateUtils.now(), "dd/MM/yyyy"))
        findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text)
                .setText(DateUtils.format(DateUtils.addDayDate(DateUtils.now(), 10), "dd/MM/yyyy"))

        init()
        setupPermissions()
    }

    /**
     * Sets the action bar image. It then passes this activity, which implements ReportInterface
     * and BackButtonInterface, to the report and back button components.
     */
    fun init(){
        setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        super.onBackPressed()
    }

    /**
     * The field texts are parsed again with DateUtils.getFormatValidView, the same call that
     * validate() used, so the filter holds the values that were checked.
     */
    override fun report() {
        hideKeyboard()
        if(validate()){
            showProgress()
            val filter = FilterWeatherRain()
            filter.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).text.toString())
            filter.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).text.toString())
            showProgress()
            // Each call observes a new LiveData with this activity as lifecycle owner. Every
            // emission hides the progress, then either starts the download or shows the message.
            viewModel.reportWeatherForecastShort(filter).observe(this, Observer {
                hideProgress()
                if(it.sucess){
                    // On success the content must be a DownloadFileBase64. A null content throws
                    // on !!.
                    ReportUtils().iniciarDownload(this, it.content!!)
                } else {
                    // On failure, messenger must be non-null, otherwise !! throws.
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, setting an error on that
     * field only. The order is: start empty, end empty, start format, end format, then the order
     * of the two dates.
     */
    fun validate(): Boolean {
        var valid = true

        // Clears errors left from an earlier attempt, so only the current failure is shown.
        findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).error = null

        val dtStart = findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).text.toString()
        if(dtStart.isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
           return false
        } else {
            val dtEnd = findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).text.toString()
            if(dtEnd.isEmpty()) {
                findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
                return false
            } else {
                if(!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).text.toString())) {
                    findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
                    return false
                } else if(!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).text.toString())) {
                    findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
                    return false
                } else {
                    val ds = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).text.toString())
                    val de = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_end_edit_text).text.toString())
                    // The !! operators rely on getFormatValidView returning a value for text that
                    // isFormatValidView accepted. The end date is passed first, so the check fails
                    // when isLess reports the end as earlier than the start; the error is then
                    // shown on the start field.
                    if(DateUtils.isLess(de!!, ds!!)) {
                        findViewById<TextInputEditText>(R.id.report_chat_weather_forecast_dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
                        return false
                    }
                }
            }
        }

        return valid
    }

    /**
     * The action bar home item navigates up to the parent activity in the same task and consumes
     * the event. Other items fall through to the default handling.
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



    private fun setupPermissions() {
        // On API 30 (VERSION_CODES.R) and above, only WRITE_EXTERNAL_STORAGE is checked and
        // requested. Below that, write and read are both checked and are requested together when
        // either one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE

            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return

            val permArray = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(permArray, ConstantsUI.EXTERNAL_STORAGE_REPORT_CHAT_WEAHTER_CODE)
        } else {
            val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            if(permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    ConstantsUI.EXTERNAL_STORAGE_REPORT_CHAT_WEAHTER_CODE
                )
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is read. For the lower-API request that result is
        // WRITE_EXTERNAL_STORAGE, so a granted write with a denied read still shows "Permission
        // Granted". An empty result array, as when the request is cancelled, shows "Permission
        // Denied".
        if (requestCode == ConstantsUI.EXTERNAL_STORAGE_REPORT_CHAT_WEAHTER_CODE) {

            if ((grantResults.isNotEmpty() && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {

                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A touch while any view holds focus hides the keyboard first. The event is then always passed
     * to the default dispatch, so views still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean{
        if (currentFocus != null)
            hideKeyboard()
        return super.dispatchTouchEvent(ev)
    }

}
