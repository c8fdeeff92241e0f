/*
 * Runs the screen that records a disease sighting at a map location taken from the launching
 * intent. On start it loads farming types and field farms from their view models into two
 * auto-complete fields; picking an item stores it in the matching field of the activity. The
 * disease is picked on a separate consult screen and comes back through onActivityResult, which
 * sets comboDisease. save runs validate, builds a DiseaseRegistryVo from the stored picks and the
 * text fields, and sends it through DiseaseViewModel. A disease must come back from the consult
 * screen before validate can pass.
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
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.consult.DiseaseConsultActivity
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialog
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.DiseaseViewModel
import br.com.raltaren.ui.viewmodel.FarmingTypeViewModel
import br.com.raltaren.ui.viewmodel.FieldFarmsViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboDisease
import br.com.raltaren.vo.ComboFarmingType
import br.com.raltaren.vo.ComboFieldFarm
import br.com.raltaren.vo.DiseaseRegistryVo
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

/**
 *  Tela de registro de doenças.
 */
class DiseaseRegistryActivity : AppCompatActivity() {

    /**
     * Read once in onCreate and never changed afterwards; while it is null, validate stops every
     * save with a toast.
     */
    private var localization : LatLng ? = null

    /**
     * Set by the field farm auto-complete; save copies its id only when it is present, so a record
     * can be saved without a field farm.
     */
    var comboFieldFarm : ComboFieldFarm ? = null

    /**
     * Used only to choose how the consult screen is launched, so that screen can receive the
     * farming type id.
     */
    var comboFarmingType : ComboFarmingType ? = null

    /**
     * Set only by onActivityResult and reset to null by clearDisease; validate needs a non-null
     * value with a non-null id.
     */
    private var comboDisease : ComboDisease ?= null

    private lateinit var comboDiseases: List<ComboDisease>

    private lateinit var diseaseViewModel: DiseaseViewModel

    private lateinit var fieldFarmsViewModel: FieldFarmsViewModel

    private lateinit var farmingTypeViewModel: FarmingTypeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disease_registry)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // With no extra, the !! throws, the catch turns that into null, and later saves are
        // refused.
        localization = try {
            this.intent?.getParcelableExtra(ConstantsUI.PARAM_LOCALIZATION)!!
        } catch (ex: Exception) {
            null
        }

        // All three view models come from the same provider scoped to this activity.
        fieldFarmsViewModel = ViewModelProviders.of(this).get(FieldFarmsViewModel::class.java)
        farmingTypeViewModel = ViewModelProviders.of(this).get(FarmingTypeViewModel::class.java)
        diseaseViewModel = ViewModelProviders.of(this).get(DiseaseViewModel::class.java)

        findFarmingTypes() // Encontrar os tipos de plantação.
        findFieldFarm() // Encontrar os campos de plantação.

        // Hides the keyboard first, then validates and saves.
        findViewById<MaterialButton>(R.id.disease_registry_button).setOnClickListener {
            hideKeyboard()
            save()
        }

        findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).setOnClickListener {
            hideKeyboard() // esconder o teclado
        }

        // Aplicar a funcionalidade de selecionar data para o componente.
        findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).onDatePickerDialog(
            this
        )

        // Ao clique ir para a tela de consulta.
        findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).setOnClickListener(
            View.OnClickListener {
                hideKeyboard()
                // Both branches use PARAM_RETURN_DISEASE_CODE, which onActivityResult checks. When
                // a farming type with an id was picked, its id goes along as an extra; otherwise
                // the screen opens with no extra.
                if (comboFarmingType != null && comboFarmingType?.id != null) {
                    startNewstartActivityForResult(
                        DiseaseConsultActivity::class.java,
                        ConstantsUI.PARAM_RETURN_DISEASE_CODE,
                        ConstantsUI.PARAM_ID_FARMING_TYPE,
                        comboFarmingType?.id!!
                    )
                } else {
                    startNewstartActivityForResult(
                        DiseaseConsultActivity::class.java,
                        ConstantsUI.PARAM_RETURN_DISEASE_CODE
                    )
                }
            }
        )
    }

    /**
     *  Encontrar os tipos de plantação.
     */
    private fun findFarmingTypes() {
        // The progress indicator is hidden on the first emission of the farming type data, whether
        // it reports success or failure.
        showProgress()
        this.farmingTypeViewModel.findComboFarmingTypes()
            .observe(this) { feedback ->
                hideProgress()
                when (feedback.sucess) {
                    true -> {
                        // A successful feedback is assumed to carry content; the !! throws if it
                        // does not.
                        val content = feedback.content!!
                        // The adapter shows each item through its toString, and filtering runs on
                        // that text.
                        val adapter = ArrayAdapter(
                            this,
                            android.R.layout.select_dialog_item,
                            content
                        )
                        findViewById<CustomAutoComplete>(R.id.disease_registry_farming_type_auto_complete).apply {
                            setAdapter(adapter)
                        }

                        // A click clears the previous pick first, so a click that yields anything
                        // other than a ComboFarmingType leaves no farming type selected.
                        findViewById<CustomAutoComplete>(R.id.disease_registry_farming_type_auto_complete).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                comboFarmingType = null
                                // The position is in the filtered suggestions, so the item comes from the list shown.
                                if (parent.getItemAtPosition(position) is ComboFarmingType) {
                                    comboFarmingType = parent.getItemAtPosition(position) as ComboFarmingType
                                }
                            }
                    }
                    // On failure the feedback message is shown and the list stays without an
                    // adapter.
                    false -> {
                        makeToast(
                            feedback.messenger!!
                        )
                    }
                }
            }
    }

    /**
     *  Encontrar os campos de plantação.
     */
    private fun findFieldFarm() {
        // Captured here because inside the apply block below, this is the auto-complete view, not
        // the activity, so the adapter needs this reference as its context.
        val activity: Activity = this
        showProgress()

        // Runs at the same time as the farming type request; each one shows and hides the shared
        // progress indicator.
        fieldFarmsViewModel.findComboFieldFarms().observe(this) { feedback ->
            hideProgress()
            when (feedback.sucess) {
                true -> {
                    findViewById<CustomAutoComplete>(R.id.disease_registry_field_farm_auto_complete).apply {
                        val content = feedback.content!!
                        val adapter = ArrayAdapter(
                            activity,
                            android.R.layout.select_dialog_item,
                            content
                        )

                        setAdapter(adapter)
                        findViewById<CustomAutoComplete>(R.id.disease_registry_field_farm_auto_complete).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                comboFieldFarm = null
                                // The position is in the filtered suggestions, so the item comes from the list shown.
                                if (parent.getItemAtPosition(position) is ComboFieldFarm) {
                                    comboFieldFarm = parent.getItemAtPosition(position) as ComboFieldFarm
                                }
                            }
                    }
                }
                false -> {
                    activity.makeToast(
                        feedback.messenger!!
                    )
                }
            }
        }
    }

    /**
     *  Salvar um registro.
     */
    private fun save() {
        // Nothing is sent and no progress is shown when validate returns false; validate has
        // already shown the reason.
        if (validate()) {
            showProgress()
            val diseaseRegistry = DiseaseRegistryVo()
            if (comboFieldFarm != null) {
                diseaseRegistry.idFieldFarm = comboFieldFarm!!.id
            }
            if (comboDisease != null) {
                diseaseRegistry.idDisease = comboDisease!!.id
            }
            // validate has rejected a null location, so both coordinates are set here.
            diseaseRegistry.latitude = localization?.latitude
            diseaseRegistry.longitude = localization?.longitude
            // The date text has passed isFormatValidView, and getFormatValidView turns that view
            // format into the stored value.
            diseaseRegistry.dtRegistry =
                DateUtils.getFormatValidView(
                    findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).text.toString())
            // validate has checked that the text is all digits and fits a Long, so toLong does not
            // throw here; for example "12" gives 12.
            diseaseRegistry.quantity = findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).text.toString().toLong()
            diseaseRegistry.note = findViewById<TextInputEditText>(R.id.disease_registry_note_edit_text).text.toString()

            showProgress()
            // Each save observes a new LiveData from the view model, with its own observer.
            diseaseViewModel.saveDiseaseRegistry(diseaseRegistry).observe(this, Observer { feedback ->
                hideProgress()
                when (feedback.sucess) {
                    true -> {
                        makeToast(getString(R.string.msg_sucess))
                        // Sets the same preference flag that onBackPressed sets.
                        PreferencesUtils.putBoolean(key = PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE,value = true )
                        // Only the disease, quantity and note are cleared. The location, date,
                        // farming type and field farm stay, so the next record at this spot needs
                        // just a new disease and quantity.
                        clearDisease()
                    }
                    false -> {
                        makeToast(feedback.messenger!!)
                    }
                }
            })
        }
    }

    /**
     *  Limpa os campos de registro.
     */
    private fun clearDisease() {
        findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).setText(null)
        findViewById<TextInputEditText>(R.id.disease_registry_note_edit_text).setText(null)
        findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).setText(null)
        comboDisease = null
    }

    /**
     *  Validar os dados do formulário de registro de doenças.
     */
    fun validate() : Boolean {
        // Errors from the previous attempt are removed on these three fields before checking
        // again.
        findViewById<CustomAutoComplete>(R.id.disease_registry_field_farm_auto_complete).error = null
        findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).error = null
        findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).error = null

        // The location is checked first. Without it, the user gets a toast and no field is marked.
        if (localization == null) {
            makeToast(getString(R.string.msg_required_location))
            return false
        }

        // Checks run in this order: disease, quantity, then date, and the first failure returns.
        // For example, with no disease and an empty quantity, only the disease field shows an
        // error.
        if (comboDisease != null && comboDisease?.id != null) {
            // TextUtils.isDigitsOnly returns true for an empty string, so the emptiness check must
            // run first. After both checks, "12" passes while "1.5", "-3", " 7" or digits too many
            // for a Long fail.
            if (findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).text.toString().isEmpty()) {
                findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).error = getString(R.string.msg_required_quantity)
                return false
            } else if (!TextUtils.isDigitsOnly(findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).text.toString()) || findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).text.toString().toLongOrNull() == null) {
                findViewById<TextInputEditText>(R.id.disease_registry_quantity_edit_text).error = getString(R.string.msg_invalid_quantity)
                return false
            } else if (findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).text.toString().isEmpty()) {
                findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).error = getString(R.string.msg_required_dt_end)
                return false
            } else if (!DateUtils.isFormatValidView(findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).text.toString())) {
                findViewById<TextInputEditText>(R.id.disease_registry_dt_registry_edit_text).error = getString(R.string.msg_invalid_format_date)
                return false
            }

            return true
        }else {
            findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).error =
                getString(R.string.msg_required_disease)
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Any other request code is left to the superclass only. A result other than RESULT_OK,
        // such as backing out of the consult screen, keeps the earlier disease pick.
        if (requestCode == ConstantsUI.PARAM_RETURN_DISEASE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                comboDisease = try {
                    // A missing extra makes the !! throw, and the catch turns that into null.
                    intent?.getParcelableExtra(ConstantsUI.PARAM_DISEASE)!!
                }catch (e : Exception){
                    null
                }
                // The text field always follows comboDisease, so it is blank whenever no disease
                // is held.
                if (comboDisease != null) {
                    findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).setText(
                        comboDisease?.description
                    )
                } else {
                    findViewById<TextInputEditText>(R.id.disease_registry_disease_edit_text).setText(
                        null
                    )
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes to the parent activity without setting the preference flag
                // that onBackPressed and a successful save set.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Any touch while a view has focus hides the keyboard, and the touch is still passed on as
        // usual.
        when (currentFocus) {
            null -> {
            }
            else -> hideKeyboard()
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    override fun onBackPressed() {
        // The flag is written before the activity finishes, so it is set whenever the user leaves
        // with the back button, saved or not.
        PreferencesUtils.putBoolean(key = PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE,value = true )
        super.onBackPressed()
    }
}
