/*
 * Lets the user pick a start date, an end date and optionally a pluviometer, then requests a rain
 * map report and hands the returned content to ReportUtils for download. The pluviometer comes
 * back from PluviometerConsultActivity through onActivityResult and is kept in comboPluviometer
 * until the next report call reads it. report, reached through the ReportInterface callback of
 * report_button, runs validate first and builds a FilterReportRainPluviometer only when every
 * check passes. Storage permissions are requested from onCreate, and the outcome only shows a
 * toast.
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
import kotlinx.android.synthetic.main.activity_report_map_rain.*

class ReportMapRainActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    private lateinit var viewModel: ReportRainViewModel

    // Null until a pluviometer is chosen; while null, the filter is sent without an idPluviometer.
    private var comboPluviometer: ComboPluviometer? = null
    private lateinit var viewModelPluviometer: PluviometerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_map_rain)

        // Both view models are scoped to this activity, so they survive configuration changes
        // while the activity lives.
        this.viewModel = ViewModelProviders.of(this).get(ReportRainViewModel::class.java)

        this.viewModelPluviometer =
            ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        init()


        // Each date field is set up with the other field as its partner, so the two pickers are
        // wired symmetrically.
        report_map_rain_dt_start_edit_text.onDatePickerDialogSetOtherIsNull(
            this,
            report_map_rain_dt_end_edit_text
        )
        report_map_rain_dt_end_edit_text.onDatePickerDialogSetOtherIsNull(
            this,
            report_map_rain_dt_start_edit_text
        )

        this.setupPermissions();

        // Filtro
        report_map_rain_pluviometer_edit_text.setOnClickListener {
            hideKeyboard()
            // The request code lets onActivityResult recognise the result coming back from the
            // pluviometer consult screen.
            startNewstartActivityForResult(
                PluviometerConsultActivity::class.java,
                ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE
            )
        }

    }

    fun init() {

        setImageActionBar()

        // report_button calls back into report() and back_activity_button into onBackClick(),
        // since this activity implements both interfaces.
        report_button.setupCallBack(this)
        back_activity_button.setupCallBack(this)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    // Consultar
    override fun report() {
        hideKeyboard()

        if (validate()) {

            showProgress()

            val filter = FilterReportRainPluviometer()

            // The id is set only when a pluviometer was picked; otherwise the filter keeps its
            // default.
            comboPluviometer?.let { filter.idPluviometer = it.id }

            // validate has already checked this text, so these calls convert the view-format dates
            // into the values the filter carries.
            filter.dtStart =
                DateUtils.getFormatValidView(report_map_rain_dt_start_edit_text.text.toString())

            filter.dtEnd =
                DateUtils.getFormatValidView(report_map_rain_dt_end_edit_text.text.toString())

            showProgress()

            // A new observer is registered on each report call; it is bound to this activity's
            // lifecycle and stops receiving once the activity is destroyed.
            viewModel.reportMapRain(filter).observe(this, Observer {
                hideProgress()

                // On success, content is required, and the !! throws if it is null; on failure,
                // messenger is shown as a toast.
                if (it.sucess) {

                    ReportUtils().iniciarDownload(this, it.content!!)

                } else
                    this.makeToast(it.messenger!!)
            })
        }
    }

    // Checks stop at the first failure, so only one field shows an error at a time, in this order:
    // start empty, end empty, start format, end format, then date order. Clearing both errors
    // first removes messages left from a previous attempt.
    fun validate(): Boolean {


        report_map_rain_dt_start_edit_text.error = null
        report_map_rain_dt_end_edit_text.error = null


        if (report_map_rain_dt_start_edit_text.text.toString().isEmpty()) {
            report_map_rain_dt_start_edit_text.error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (report_map_rain_dt_end_edit_text.text.toString().isEmpty()) {
            report_map_rain_dt_end_edit_text.error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(report_map_rain_dt_start_edit_text.text.toString())) {
            report_map_rain_dt_start_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(report_map_rain_dt_end_edit_text.text.toString())) {
            report_map_rain_dt_end_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart =
            DateUtils.getFormatValidView(report_map_rain_dt_start_edit_text.text.toString())

        val dtEnd = DateUtils.getFormatValidView(report_map_rain_dt_end_edit_text.text.toString())

        // Both parses are expected to be non-null here because the format checks above passed.
        // When the end date comes before the start date, the error is placed on the start field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            report_map_rain_dt_start_edit_text.error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // Up navigation returns to the parent activity declared for this one rather than just
            // popping the back stack.
            NavUtils.navigateUpFromSameTask(this)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }

    }

    // Permissões
    private fun setupPermissions() {
        val permissionWrite =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        // If either permission is missing, both are requested together under one request code.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {

            // Define as permissões utilizadas
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_MAP_CODE
            )
        }
    }

    // Retorno da tela de consulta de Pluviometro
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes or a cancelled result leave comboPluviometer untouched.
        if (requestCode == ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE && resultCode == Activity.RESULT_OK) {

            // A failure reading the extra is treated as no selection, which also clears the field
            // text below.
            comboPluviometer = try {
                data?.getParcelableExtra<ComboPluviometer>(ConstantsUI.PARAM_PLUVIOMETER)
            } catch (e: Exception) {
                null
            }

            if (comboPluviometer != null) {
                report_map_rain_pluviometer_edit_text.setText(comboPluviometer?.description)
            } else {
                report_map_rain_pluviometer_edit_text.setText(null)
            }

        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_RAIN_MAP_CODE -> {

                // Only the first result is checked, which is the write permission because it was
                // listed first in setupPermissions.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {

                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()

                }
                return
            }
        }
    }

    //Touch out of the keyboard will hide it.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs on every touch before normal dispatch, so any tap hides the keyboard while a view
        // has focus; the event is still passed on.
        if (currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }


}
