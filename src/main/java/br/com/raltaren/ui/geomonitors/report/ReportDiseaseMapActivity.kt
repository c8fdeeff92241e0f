/*
 * Screen that collects a disease and a date range, asks ReportViewModel for a disease-map report
 * and hands the returned content to ReportUtils for download. On creation it loads farming types
 * and diseases through LiveData observers. Picking a farming type filters the cached disease list.
 * Tapping the disease field opens DiseaseConsultActivity for a result, whose chosen ComboDisease
 * is stored and later read by validate and report. The report and back button components call back
 * into this activity only after init has registered it, and storage permissions are requested at
 * start.
 */
package br.com.raltaren.ui.geomonitors.report

import android.Manifest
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
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.component.ReportButtonComponent
import br.com.raltaren.ui.consult.DiseaseConsultActivity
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
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.ReportUtils
import br.com.raltaren.vo.ComboDisease
import br.com.raltaren.vo.ComboFarmingType
import br.com.raltaren.vo.FilterReportDisease
import com.google.android.material.textfield.TextInputEditText
import java.util.ArrayList

/**
 * Implements ReportInterface through report() and BackButtonInterface through onBackClick(); both
 * are reached from the button components set up in init.
 */
class ReportDiseaseMapActivity : AppCompatActivity(), ReportInterface, BackButtonInterface {

    /**
     * Set only in onActivityResult from the consult screen's result; null until a disease is
     * returned, and validate rejects the form while it or its id is null.
     */
    private var comboDisease: ComboDisease? = null
    /**
     * Cached full disease list from findDiseases; stays null until that request succeeds, and
     * changeFarmingType filters it.
     */
    private var comboDiseases: List<ComboDisease>? = null
    /**
     * Current farming type picked in the auto-complete; its id is forwarded to
     * DiseaseConsultActivity when present.
     */
    var comboFarmingType: ComboFarmingType? = null
    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_disease_map)

        init()

        // Must be assigned before findFarmingTypes and findDiseases run below, since reading the
        // lateinit property earlier would throw.
        viewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)

        // Each date field is wired with the opposite date field as its second argument.
        findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_disease_map_dt_end_edit_text))
        findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).onDatePickerDialogSetOtherIsNull(this, findViewById(R.id.report_disease_map_dt_start_edit_text))

        setupPermissions()
        findFarmingTypes()
        findDiseases()


        findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text).setOnClickListener {
            hideKeyboard()
        }

        // When a farming type with an id is selected, that id is passed under
        // PARAM_ID_FARMING_TYPE; otherwise the consult screen opens without it. Either way the
        // answer returns in onActivityResult with PARAM_RETURN_DISEASE_CODE.
        findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text).setOnClickListener {
            hideKeyboard()

            if (comboFarmingType != null && comboFarmingType!!.id != null)
                startNewstartActivityForResult(DiseaseConsultActivity::class.java, ConstantsUI.PARAM_RETURN_DISEASE_CODE, ConstantsUI.PARAM_ID_FARMING_TYPE, comboFarmingType!!.id!!)
            else
                startNewstartActivityForResult(DiseaseConsultActivity::class.java, ConstantsUI.PARAM_RETURN_DISEASE_CODE)

        }
    }

    /**
     * Registers this activity as the callback target of the report and back button components and
     * sets the action bar image.
     */
    fun init() {
        setImageActionBar()
        findViewById<ReportButtonComponent>(R.id.report_button).setupCallBack(this)
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    private fun findFarmingTypes() {

        // The progress shown here is hidden by whichever of this observer or the one in
        // findDiseases fires first, because findDiseases does not show progress itself.
        showProgress()

        viewModel.findComboFarmingTypes().observe(this, Observer { utils ->
            hideProgress()

            if (utils.sucess) {
                val content = utils.content!!
                val adapter = ArrayAdapter(this,
                        android.R.layout.select_dialog_item, content)
                findViewById<CustomAutoComplete>(R.id.report_disease_map_farming_type_auto_complete).setAdapter<ArrayAdapter<ComboFarmingType>>(adapter)
                findViewById<CustomAutoComplete>(R.id.report_disease_map_farming_type_auto_complete).setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                        // Cleared first so that a clicked item that is not a ComboFarmingType
                        // leaves no earlier selection behind.
                        comboFarmingType = null

                        if (adapterView.getItemAtPosition(position) is ComboFarmingType) {
                            comboFarmingType = adapterView.getItemAtPosition(position) as ComboFarmingType
                        }

                        changeFarmingType()
                    }
                })
            } else
                makeToast(utils.messenger!!)

        })
    }

    private fun findDiseases() {

        viewModel.findComboDiseases().observe(this, Observer { utils ->
            hideProgress()

            if (utils.sucess) {
                // Only stored here; the list is not shown until a farming type is picked and
                // changeFarmingType filters it.
                comboDiseases = utils.content

            } else
                makeToast(utils.messenger!!)
        })
    }

    fun changeFarmingType() {
        var diseases: MutableList<ComboDisease>? = null

        // Keeps the diseases whose idFarmingType equals the selected type's id. For example, with
        // type id 3 and diseases tagged 3, 5 and 3, two remain. With no type selected the compared
        // id is null, so only diseases with a null idFarmingType pass.
        if (comboDiseases != null) {
            diseases = ArrayList()
            for (disease in comboDiseases!!) {
                if (disease?.idFarmingType == comboFarmingType?.id) {
                    (diseases).add(disease)
                }
            }
        }

        DiseaseAdapter(this, android.R.layout.simple_list_item_1, diseases!!)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    override fun report() {
        hideKeyboard()

        // Nothing is requested unless every check in validate passes.
        if (validate()) {

            showProgress()

            val filterReportDisease = FilterReportDisease()

            // validate has already required a disease with an id, so this assignment always
            // happens on this path.
            if (comboDisease != null && comboDisease!!.id != null)
                filterReportDisease.idDisease = comboDisease!!.id

            // Both dates are converted from the text typed in the fields with
            // DateUtils.getFormatValidView, the same conversion validate applies.
            filterReportDisease.dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).text.toString())
            filterReportDisease.dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).text.toString())

            showProgress()

            // Progress is hidden before the result is read. On success the content goes to
            // ReportUtils.iniciarDownload with this activity as context; otherwise the server
            // message is shown.
            viewModel.reportDiseaseMap(filterReportDisease).observe(this, Observer { utils ->
                hideProgress()

                if (utils.sucess)
                    ReportUtils().iniciarDownload(this, utils.content!!)
                else
                    makeToast(utils.messenger!!)
            })
        }
    }

    /**
     * Clears old errors, then checks in order: disease, empty start, empty end, start format, end
     * format, date order. Only the first failure gets an error and stops the checks, so at most
     * one field shows an error.
     */
    fun validate(): Boolean {

        findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).error = null
        findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text).error = null

        if (comboDisease == null || comboDisease!!.id == null) {
            findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text).error = getString(R.string.msg_required_disease)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text)!!.text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).error = getString(R.string.msg_required_dt_start)
            return false
        }

        if (findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text)!!.text.toString().isEmpty()) {
            findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).error = getString(R.string.msg_required_dt_end)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).text.toString())) {
            findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).error = getString(R.string.msg_invalid_format_date)
            return false
        }

        val dtStart = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).text.toString())

        val dtEnd = DateUtils.getFormatValidView(findViewById<TextInputEditText>(R.id.report_disease_map_dt_end_edit_text).text.toString())

        // Passes the end date first and the start date second; when isLess returns true, the error
        // goes on the start field, not the end field.
        if (DateUtils.isLess(dtEnd!!, dtStart!!)) {
            findViewById<TextInputEditText>(R.id.report_disease_map_dt_start_edit_text).error = getString(R.string.msg_dt_start_less_dt_end)
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Returns to the parent activity declared for this screen instead of using the back
            // stack.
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

        // Both storage permissions are requested together if either one is missing. The answer
        // arrives in onRequestPermissionsResult under EXTERNAL_STORAGE_REPORT_DISEASE_MAP_CODE.
        if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), ConstantsUI.EXTERNAL_STORAGE_REPORT_DISEASE_MAP_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            ConstantsUI.EXTERNAL_STORAGE_REPORT_DISEASE_MAP_CODE ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests, or with a result code other than RESULT_OK, leave the
        // current disease unchanged.
        if (requestCode == ConstantsUI.PARAM_RETURN_DISEASE_CODE && RESULT_OK == resultCode) {
            // A missing intent or missing extra yields null, and casting that null to the non-null
            // ComboDisease throws; the catch turns this into a null comboDisease.
            comboDisease = try {
                (if (data != null)
                    data.getParcelableExtra<ComboDisease>(ConstantsUI.PARAM_DISEASE)
                else
                    null) as ComboDisease
            } catch (e: Exception) {
                null
            }

            // The field shows the chosen disease's description, or is emptied when no disease came
            // back, so the text matches comboDisease.
            if (comboDisease != null) {
                findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text).setText(comboDisease?.description)
            } else {
                findViewById<TextInputEditText>(R.id.report_disease_map_disease_edit_text)!!.setText(null)
            }
        }
    }

    /**
     * Any touch while a view has focus hides the keyboard first; the event is still passed to
     * super so views receive it normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            hideKeyboard()
        }

        return super.dispatchTouchEvent(ev)
    }
}
