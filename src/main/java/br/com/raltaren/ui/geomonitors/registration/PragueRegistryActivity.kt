/*
 * Records one prague sighting at a location passed in by the launching intent. Farming types and
 * field farms load through view models into auto-complete fields. The prague is picked in
 * PragueConsultActivity and comes back through onActivityResult. save then checks the inputs with
 * validate and sends a PragueRegistryVo to PragueViewModel. The listeners and callbacks share
 * state through the combo fields and localization, which save and validate later read. After a
 * successful save only the prague, quantity and note are reset, so the field farm, farming type,
 * date and location carry over to the next entry.
 */
package br.com.raltaren.ui.geomonitors.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.consult.PragueConsultActivity
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialog
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.FarmingTypeViewModel
import br.com.raltaren.ui.viewmodel.FieldFarmsViewModel
import br.com.raltaren.ui.viewmodel.PragueViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboFarmingType
import br.com.raltaren.vo.ComboFieldFarm
import br.com.raltaren.vo.ComboPrague
import br.com.raltaren.vo.PragueRegistryVo
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_prague_registry.*

class PragueRegistryActivity : AppCompatActivity() {

    // Set only when the user taps a suggestion, so typed text that matches a farming type leaves
    // it null; when it has an id, it narrows the prague lookup.
    var comboFarmingType: ComboFarmingType? = null
    // Optional in validate: when still null, save leaves idFieldFarm unset on the registry.
    var comboFieldFarm: ComboFieldFarm? = null
    private lateinit var fieldFarmsViewModel: FieldFarmsViewModel
    private lateinit var farmingTypeViewModel: FarmingTypeViewModel
    private lateinit var pragueViewModel: PragueViewModel
    private var comboPragues: List<ComboPrague>? = null
    // Read once from the intent in onCreate; while it is null, validate rejects every save.
    private var localization: LatLng? = null
    // Written only by onActivityResult and cleared by clearPrague after each successful save.
    private var comboPrague: ComboPrague? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prague_registry)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Any failure reading the extra leaves localization null, so the user then gets the
        // required-location toast rather than a crash.
        localization = try {
            intent?.getParcelableExtra(ConstantsUI.PARAM_LOCALIZATION)
        } catch (e: Exception) {
            null
        }

        // Providers scoped to this activity hand back the same view model instances across
        // configuration changes.
        fieldFarmsViewModel = ViewModelProviders.of(this).get(FieldFarmsViewModel::class.java)
        farmingTypeViewModel = ViewModelProviders.of(this).get(FarmingTypeViewModel::class.java)
        pragueViewModel = ViewModelProviders.of(this).get(PragueViewModel::class.java)


        // Both lookups start here without waiting for each other, so their results may arrive in
        // either order.
        findFarmingTypes()
        findFieldFarm()


        prague_registry_button.setOnClickListener {
            this.hideKeyboard()
            save()
        }

        prague_registry_prague_edit_text.setOnClickListener {
            this.hideKeyboard()
        }

        prague_registry_dt_registry_edit_text.onDatePickerDialog(this)

        // Opens the prague lookup, filtered by the chosen farming type when there is one
        prague_registry_prague_edit_text.setOnClickListener {
            this.hideKeyboard()
            // With an id, the lookup gets PARAM_ID_FARMING_TYPE; without one, it opens unfiltered.
            if (comboFarmingType != null && comboFarmingType!!.id != null) {
                startNewstartActivityForResult(PragueConsultActivity::class.java, ConstantsUI.PARAM_RETURN_PRAGUE_CODE, ConstantsUI.PARAM_ID_FARMING_TYPE, comboFarmingType!!.id!!)
            } else {
                startNewstartActivityForResult(PragueConsultActivity::class.java, ConstantsUI.PARAM_RETURN_PRAGUE_CODE)
            }
        }
    }

    private fun findFarmingTypes() {
        showProgress()
        // The observer is bound to this activity's lifecycle, so it only runs while the activity
        // is active and is removed on destroy.
        farmingTypeViewModel.findComboFarmingTypes().observe(this, Observer { utils ->
            hideProgress()

            if (utils.sucess) {
                // A successful result is assumed to carry content; a null list here would throw.
                val list = utils.content!!
                val adapterFarmingTypes = ArrayAdapter(this, android.R.layout.select_dialog_item, list)
                prague_registry_farming_type_auto_complete.setAdapter(adapterFarmingTypes)
                prague_registry_farming_type_auto_complete.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                        // Cleared first so that a tap on an item of another type leaves null, not
                        // the previous choice.
                        comboFarmingType = null
                        // The position is in the filtered suggestions, so the item comes from the list shown.
                        val item = adapterView.getItemAtPosition(position)
                        if (item is ComboFarmingType) {
                            comboFarmingType = item
                        }
                    }
                }
            } else {
                // On failure, messenger is assumed non-null and shown as a toast.
                makeToast(utils.messenger!!)
            }
        })
    }

    private fun findFieldFarm() {
        showProgress()
        fieldFarmsViewModel.findComboFieldFarms().observe(this, Observer { utils ->
            hideProgress()

            if (utils.sucess) {
                val list = utils.content!!
                val adapterFieldFarms = ArrayAdapter(this, android.R.layout.select_dialog_item, list)
                prague_registry_field_farm_auto_complete.setAdapter(adapterFieldFarms)
                prague_registry_field_farm_auto_complete.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                        // Same reset-then-assign pattern as the farming type listener.
                        comboFieldFarm = null
                        // The position is in the filtered suggestions, so the item comes from the list shown.
                        val item = adapterView.getItemAtPosition(position)
                        if (item is ComboFieldFarm) {
                            comboFieldFarm = item
                        }
                    }
                }
            } else {
                makeToast(utils.messenger!!)
            }
        })
    }

    private fun save() {
        // Nothing is built or sent unless every check in validate passes.
        if (validate()) {
            showProgress()
            val vo = PragueRegistryVo()
            if (comboFieldFarm != null) {
                vo.idFieldFarm = comboFieldFarm!!.id
            }
            if (comboPrague != null) {
                vo.idPrague = comboPrague!!.id
            }
            vo.latitude = localization?.latitude
            vo.longitude = localization?.longitude
            // The date text has already passed DateUtils.isFormatValidView before it is converted
            // here.
            vo.dtRegistry = DateUtils.getFormatValidView(prague_registry_dt_registry_edit_text.text.toString())
            // toLong cannot throw here, since validate has already accepted this text with
            // toLongOrNull; for example, "007" is stored as 7.
            vo.quantity = prague_registry_quantity_edit_text.text.toString().toLong()
            vo.note = prague_registry_note_edit_text.text.toString()


            showProgress()
            pragueViewModel.savePragueRegistry(vo).observe(this, Observer {
                hideProgress()
                if (it.sucess) {
                    val msg = getString(R.string.msg_sucess)
                    makeToast(msg)
                    // Only runs on success, so a failed save keeps every input for a retry.
                    clearPrague()
                } else {
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    // The field farm, farming type, date and localization are left as they are.
    private fun clearPrague() {
        prague_registry_quantity_edit_text.text = null
        prague_registry_note_edit_text.text = null
        prague_registry_prague_edit_text.text = null
        comboPrague = null
    }

    // Returns at the first failing check, in the order location, prague, quantity, date, so at
    // most one new error is shown per attempt.
    fun validate(): Boolean {
        prague_registry_field_farm_auto_complete.error = null
        prague_registry_dt_registry_edit_text.error = null
        prague_registry_prague_edit_text.error = null

        if (localization == null) {
            val msg = getString(R.string.msg_required_location)
            makeToast(msg)
            return false
        }
        // Covers both no prague chosen and a prague that came back without an id.
        if (comboPrague?.id == null) {
            prague_registry_prague_edit_text.error = getString(R.string.msg_required_prague)
            return false
        }
        if (prague_registry_quantity_edit_text.text.toString().isEmpty()) {
            prague_registry_quantity_edit_text.error = getString(R.string.msg_required_quantity)
            return false
        }
        // This check must come after the empty check: isDigitsOnly returns true for an empty
        // string. It also rejects signs and decimal points, so "-3" and "2.5" fail here, and so
        // do digits too many for a Long.
        if (!TextUtils.isDigitsOnly(prague_registry_quantity_edit_text.text.toString()) || prague_registry_quantity_edit_text.text.toString().toLongOrNull() == null) {
            prague_registry_quantity_edit_text.error = getString(R.string.msg_invalid_quantity)
            return false
        }
        if (prague_registry_dt_registry_edit_text.text.toString().isEmpty()) {
            prague_registry_dt_registry_edit_text.error = getString(R.string.msg_required_dt_end)
            return false
        }
        // An empty date never reaches this check, because the check above returns first.
        if (!DateUtils.isFormatValidView(prague_registry_dt_registry_edit_text.text.toString())) {
            prague_registry_dt_registry_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }
        return true
    }


    // Only a RESULT_OK reply to the prague request is handled; a cancelled lookup keeps the
    // previous selection and text.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConstantsUI.PARAM_RETURN_PRAGUE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                comboPrague = try {
                    data?.getParcelableExtra(ConstantsUI.PARAM_PRAGUE)
                } catch (e: Exception) {
                    null
                }
                // When the extra is missing or unreadable, the text is cleared too, so the field
                // never shows a prague that comboPrague does not hold.
                if (comboPrague != null) {
                    prague_registry_prague_edit_text.setText(comboPrague?.description)
                } else {
                    prague_registry_prague_edit_text.setText(null)
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button in the action bar goes to the parent activity instead of the default
        // handling.
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch while some view has focus hides the keyboard; the event is still passed on, so
        // taps and scrolls work as usual.
        if (this.currentFocus != null) {
            this.hideKeyboard()
        }
        return super.dispatchTouchEvent(ev)

    }

    override fun onBackPressed() {
        // The flag is written before the activity finishes, so it is already stored by the time
        // the previous screen resumes.
        PreferencesUtils.putBoolean(PreferencesUtils.KEY_PRAGUE_REGISTRY_CHANCE, true)
        super.onBackPressed()
    }
}
