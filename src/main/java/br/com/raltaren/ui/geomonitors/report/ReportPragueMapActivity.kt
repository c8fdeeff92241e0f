/*
 * Collects a prague and a date range, validates them and asks ReportViewModel for a prague map
 * report, then passes the returned content to ReportUtils. onCreate sets the layout, binds the
 * button callbacks, creates the view model, pairs the two date fields, requests storage
 * permissions and loads farming types into an autocomplete. Tapping the prague field opens
 * PragueConsultActivity, narrowed by the chosen farming type's id when there is one, and the
 * picked ComboPrague comes back through onActivityResult. The report button's callback runs
 * report(), which builds a FilterReportPrague only after validate() passes; comboFarmingType and
 * comboPrague carry the selections between these steps.
 */
package br.com.raltaren.ui.geomonitors.report

import android.Manifest
import android.app.Activity
import android.content.Intent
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
import br.com.raltaren.ui.ConstantsUI.EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE
import br.com.raltaren.ui.ConstantsUI.PARAM_ID_FARMING_TYPE
import br.com.raltaren.ui.ConstantsUI.PARAM_PRAGUE
import br.com.raltaren.ui.ConstantsUI.PARAM_RETURN_PRAGUE_CODE
import br.com.raltaren.ui.consult.PragueConsultActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.interfaces.ReportInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.ReportViewModel
import br.com.raltaren.util.DateUtils.getFormatValidView
import br.com.raltaren.util.DateUtils.isFormatValidView
import br.com.raltaren.util.DateUtils.isLess
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboFarmingType
import br.com.raltaren.vo.ComboPrague
import br.com.raltaren.vo.FilterReportPrague

import kotlinx.android.synthetic.main.activity_report_prague_map.*

class ReportPragueMapActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    // Chosen farming type; its id is only used to narrow the prague consult screen, not sent with
    // the report.
    var comboFarmingType: ComboFarmingType? = null
    // Set only in onActivityResult; validate() refuses to report until it holds an id.
    private var comboPrague: ComboPrague? = null

    private var comboPragues: MutableList<ComboPrague>? = null
    // Assigned in onCreate before findFarmingTypes() reads it, so that call must stay after this
    // assignment or the lateinit access throws.
    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_prague_map)

        init()

        viewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        // Each date field gets a picker that also knows the other field, via the
        // onDatePickerDialogSetOtherIsNull helper.
        report_prague_map_dt_start_edit_text.onDatePickerDialogSetOtherIsNull(this,report_prague_map_dt_end_edit_text)
        report_prague_map_dt_end_edit_text.onDatePickerDialogSetOtherIsNull(this,report_prague_map_dt_start_edit_text)
        // Storage access is requested at startup, before any report is downloaded.
        setupPermissions()

        findFarmingTypes()

        report_prague_map_prague_edit_text.setOnClickListener {
            hideKeyboard()
        }

        // With a farming type id, the consult screen gets it under PARAM_ID_FARMING_TYPE; without
        // one it opens unfiltered. Both use PARAM_RETURN_PRAGUE_CODE so onActivityResult can tell
        // this result apart.
        report_prague_map_prague_edit_text.setOnClickListener {
            hideKeyboard()
            if (comboFarmingType != null && comboFarmingType!!.id != null) {
                startNewstartActivityForResult(PragueConsultActivity::class.java, PARAM_RETURN_PRAGUE_CODE, PARAM_ID_FARMING_TYPE, comboFarmingType!!.id!!)
            } else {
                startNewstartActivityForResult(
                    PragueConsultActivity::class.java,
                    PARAM_RETURN_PRAGUE_CODE
                )
            }
        }

    }

    // Binds this activity as the callback of the report and back buttons, which call report() and
    // onBackClick(); it needs the layout already set.
    fun init() {
        setImageActionBar()
        report_button.setupCallBack(this)
        back_activity_button.setupCallBack(this)
    }

    // Shows progress while the farming types load; on success fills the autocomplete, otherwise
    // toasts the result message. content!! throws if a successful result has no content.
    private fun findFarmingTypes() {
        showProgress()
        viewModel.findComboFarmingTypes().observe(this, Observer { result ->
            hideProgress()
            if (result.sucess) {
                val content = result.content
                // ArrayAdapter shows each ComboFarmingType through its toString().
                val adapter = ArrayAdapter(this, android.R.layout.select_dialog_item, content!!)
                report_prague_map_farming_type_auto_complete.setAdapter(adapter)

                report_prague_map_farming_type_auto_complete.setOnItemClickListener(object :
                    AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        adapterView: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // Cleared first so a pick that is not a ComboFarmingType leaves no earlier
                        // selection behind.
                        comboFarmingType = null
                        if (adapterView.getItemAtPosition(position) is ComboFarmingType) {
                            comboFarmingType = adapterView.getItemAtPosition(position) as ComboFarmingType
                        }
                    }
                })
            } else {
                makeToast(result.messenger!!)
            }
        })
    }

    // Goes through super.onBackPressed, so the same back handling as the system back key applies.
    override fun onBackClick() {
        super.onBackPressed()
    }

    override fun report() {
        hideKeyboard()

        if (validate()) {

            showProgress()
            val filterReportPrague = FilterReportPrague()
            // validate() has already required a prague id, so this check holds whenever it is
            // reached.
            if (comboPrague != null && comboPrague!!.id != null) {
                filterReportPrague.idPrague = comboPrague?.id
            }
            // Dates are converted from the on-screen format into the filter; both texts passed the
            // format checks in validate().
            filterReportPrague.dtStart = getFormatValidView(report_prague_map_dt_start_edit_text.text.toString())
            filterReportPrague.dtEnd = getFormatValidView(report_prague_map_dt_end_edit_text.text.toString())

            showProgress()
            viewModel.reportPragueMap(filterReportPrague).observe(this,
                Observer { result ->
                    hideProgress()
                    if (result.sucess) {
                        // The successful report content is handed to ReportUtils with this
                        // activity as context.
                        ReportUtils().iniciarDownload(this, result.content!!)
                    } else {
                        makeToast(result.messenger!!)
                    }
                })
        }
    }

    // Clears old errors, then checks in order: prague, start empty, end empty, start format, end
    // format, end before start. It stops at the first failure, so at most one field shows an error
    // per attempt.
    fun validate(): Boolean {


        // Errors from an earlier attempt are cleared so a now-valid field does not keep a stale
        // message.
        report_prague_map_dt_start_edit_text.error = null
        report_prague_map_dt_end_edit_text.error = null
        report_prague_map_prague_edit_text.error = null

        if (comboPrague == null || comboPrague!!.id == null) {
            report_prague_map_prague_edit_text.error = getString(R.string.msg_required_prague)
            return false
        }

        if (report_prague_map_dt_start_edit_text.text.toString().isEmpty()) {
            report_prague_map_dt_start_edit_text.error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (report_prague_map_dt_end_edit_text.text.toString().isEmpty()) {
            report_prague_map_dt_end_edit_text.error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!isFormatValidView(report_prague_map_dt_start_edit_text.text.toString())) {
            report_prague_map_dt_start_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!isFormatValidView(report_prague_map_dt_end_edit_text.text.toString())) {
            report_prague_map_dt_end_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = getFormatValidView(report_prague_map_dt_start_edit_text.text.toString())
        val dtEnd = getFormatValidView(report_prague_map_dt_end_edit_text.text.toString())
        // The !! assertions rely on getFormatValidView returning a value for text that passed
        // isFormatValidView. When isLess reports dtEnd before dtStart, the error is put on the
        // start field, not the end field.
        if (isLess(dtEnd!!, dtStart!!)) {
            report_prague_map_dt_start_edit_text.error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home arrow navigates up with NavUtils instead of finishing like the back button.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Both permissions are requested together whenever either one is missing; the answer arrives
    // in onRequestPermissionsResult under EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE.
    private fun setupPermissions() {
        val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            EXTERNAL_STORAGE_REPORT_PRAGUE_MAP_CODE -> {
                // Only grantResults[0] is checked, which is WRITE_EXTERNAL_STORAGE because it is
                // first in the request array; the outcome is only shown as a toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PARAM_RETURN_PRAGUE_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // Casting a missing extra to the non-null ComboPrague throws, so the catch turns
                // it into null, which also empties the field below. A cancelled result skips this
                // block and keeps the earlier prague.
                comboPrague = try {
                    data?.getParcelableExtra(PARAM_PRAGUE) as ComboPrague
                } catch (e: Exception) {
                    null
                }

                if (comboPrague != null) {
                    report_prague_map_prague_edit_text.setText(comboPrague?.description)
                } else {
                    report_prague_map_prague_edit_text.setText(null)
                }
            }
        }
    }

    // Any touch while a view has focus hides the keyboard first, then the event is dispatched as
    // usual.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (currentFocus != null) {
            hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)
    }

}
