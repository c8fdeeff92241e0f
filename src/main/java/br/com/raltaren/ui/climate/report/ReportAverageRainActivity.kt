/*
 * Collects a date range and an optional pluviometer, checks them, and asks ReportRainViewModel for
 * an average-rain report whose successful content is handed to ReportUtils for download. onCreate
 * wires the two date fields to each other, sends taps on the pluviometer field to a picker
 * activity, and registers this activity as callback for the report and back buttons. The picker's
 * answer comes back through onActivityResult into comboPluviometer, which report() later reads
 * when it builds the filter, and report() only builds it after validate() passes. Storage read and
 * write permissions are requested at startup, and their outcome is only shown as a toast.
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
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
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

class ReportAverageRainActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Lateinit, so it is assigned in onCreate before any button or observer can reach report().
     */
    private lateinit var viewModel: ReportRainViewModel
    private lateinit var viewModelPluviometer: PluviometerViewModel
    /**
     * Stays null until the picker returns a readable pluviometer; while null, report() leaves
     * idPluviometer at the filter's default.
     */
    private var comboPluviometer: ComboPluviometer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_average_rain)

        this.viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)
        this.viewModelPluviometer = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        // Each date field gets the same helper with the other field as its argument, so the
        // pairing is wired in both directions.
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text)!!
                .onDatePickerDialogSetOtherIsNull(
                    this,
                    findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text)!!
                )
        findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text)!!
                .onDatePickerDialogSetOtherIsNull(
                    this,
                    findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text)!!
                )

        // Requests permissions only when one of the two checks in setupPermissions fails.
        setupPermissions()

        // The request code passed here is the one onActivityResult matches to accept the chosen
        // pluviometer.
        findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text).setOnClickListener {
            hideKeyboard()
            startNewstartActivityForResult(
                PluviometerConsultActivity::class.java,
                ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE
            )
        }

        // Runs after setContentView because init looks up views of that layout.
        this.init()

        setupPermissions()
    }

    fun init() {
        setImageActionBar()
        // Passing this as ReportInterface makes the report button end in report() below; the back
        // button reaches onBackClick.
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Funcao para realizar o download do relatório
     */
    override fun report() {
        hideKeyboard()
        // Nothing is requested and no progress is shown while any field fails validation.
        if (validate()) {
            showProgress()
            val filter =  FilterReportRainPluviometer()
            if (comboPluviometer != null) {
                // Read at the moment report() runs, so a pluviometer picked afterwards only
                // affects the next report.
                filter.idPluviometer = comboPluviometer!!.id
            }
            // These texts already passed isFormatValidView in validate(), so the converted values
            // come from texts accepted in that format.
            filter.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString())
            filter.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString())
            showProgress()
            viewModel.reportRainChartAverage(filter)
                .observe(
                    this,
                    Observer { utils ->
                        hideProgress()
                        // hideProgress has already run, so the progress is hidden on success and
                        // failure alike; on failure messenger is force-unwrapped, so a failed
                        // result without a message throws.
                        if (utils.sucess) {
                            // On success the content must be a DownloadFileBase64, and a null one
                            // throws here.
                            ReportUtils().iniciarDownload(
                                this,
                                utils.content!!
                            )
                        } else {
                            makeToast(utils.messenger!!)
                        }
                    })
        }
    }

    /**
     * Função para validar a visualização da tela
     *
     * @return true se os campos estiverem validados
     */
    fun validate(): Boolean {
        // Clearing both errors first removes messages from fields fixed since the last attempt;
        // the checks below then set at most one new error.
        this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error = null
        this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error = null

        // Checks run in a fixed order (empty start, empty end, start format, end format, date
        // order) and stop at the first failure; with both fields empty only the start field shows
        // an error.
        if (findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString().isEmpty()) {
            this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error =
                getString(R.string.msg_required_dt_start)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString().isEmpty()) {
            this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error =
                getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).text.toString())) {
            this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error =
                getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).text.toString())) {
            this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text).error =
                getString(R.string.msg_invalid_format_date)
            return false
        }

        // The !! on dtEnd and dtStart below throws if getFormatValidView returns null for a text
        // that isFormatValidView accepted.
        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text)!!.text.toString())
        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_average_rain_dt_end_edit_text)!!.text.toString())

        // Arguments go end first, start second; when isLess holds, for example start on day 10 and
        // end on day 5, the error is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)
        ) {
            this.findViewById<TextInputEditText>(R.id.report_average_rain_dt_start_edit_text).error =
                getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home button navigates up to the parent activity; every other item goes to
        // the superclass.
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionRead = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Both permissions are requested together under one request code whenever either is
        // missing, and onRequestPermissionsResult matches that code.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_AVERAGE_CHAT_CODE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled picker leave comboPluviometer and the field
        // unchanged.
        if (requestCode == ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE && resultCode == Activity.RESULT_OK) {
            // A null intent yields null through the safe call, and any exception while reading the
            // extra is also treated as no selection, so the field is cleared instead of the
            // activity failing.
            comboPluviometer = try {
                data?.getParcelableExtra(ConstantsUI.PARAM_PLUVIOMETER)
            } catch (e: java.lang.Exception) {
                null
            }
            if (comboPluviometer != null) {
                findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text).setText(comboPluviometer?.description)
            } else {
                findViewById<TextInputEditText>(R.id.report_average_rain_pluviometer_edit_text).setText(null)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_AVERAGE_CHAT_CODE -> {
                // Only the first result decides the toast, which is WRITE_EXTERNAL_STORAGE because
                // it is listed first in the request; an empty array, as when the request is
                // interrupted, shows "Permission Denied".
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Every touch on the screen passes through here before reaching its view, and returning the
     * superclass result keeps normal event handling intact.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentFocus != null) {
            // Esconde o teclado a cada toque enquanto houver um campo em foco
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }
}
