/*
 * Edits a pluviometer record handed over in the intent extra "pluviometerResource". onCreate fills
 * the code, description, latitude and longitude fields and the active switch from that record, and
 * the register button hides the keyboard and calls save. save writes the form values back into the
 * same object and sends it through PluviometerViewModel, using updateRemote when the record has an
 * id and insertRemote when it does not. Each call returns an observable result. On success the
 * screen shows a message, goes back and sets the KEY_RAIN_REGISTRY_CHANCE preference to true. On
 * failure it shows the message that came back.
 */
package br.com.raltaren.ui.pluviometer.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboYesNo
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText

class RegistryPluviometerActivity : AppCompatActivity() {

    private var comboYesNo: ComboYesNo? = null
    /**
     * The record being edited. save changes this instance in place, so the object sent to the view
     * model is the one read from the intent. It is null when the extra is absent.
     */
    private var pluviometerResource: PluviometerResource? = null
    private lateinit var viewModel: PluviometerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registry_pluviometer)

        viewModel = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)

        // When the extra is missing this stays null and every field below is left empty.
        pluviometerResource = intent.getParcelableExtra("pluviometerResource")

        // Numbers become text only when present, so a null code, latitude or longitude gives an
        // empty field rather than the word "null".
        findViewById<TextInputEditText>(R.id.registry_pluviometer_code_edit_text).setText(pluviometerResource?.code?.let { it.toString() })
        findViewById<TextInputEditText>(R.id.registry_pluviometer_description_edit_text).setText(pluviometerResource?.description)
        findViewById<TextInputEditText>(R.id.registry_pluviometer_latitude_edit_text).setText(pluviometerResource?.latitude?.let { it.toString() })
        findViewById<TextInputEditText>(R.id.registry_pluviometer_longitude_edit_text).setText(pluviometerResource?.longitude?.let { it.toString() })

        if (pluviometerResource != null) {
            // The active flag is stored as an Int: 1 turns the switch on, and any other value
            // leaves it off.
            findViewById<SwitchMaterial>(R.id.registry_pluviometer_active_switch).isChecked = pluviometerResource!!.indActive == 1
        } else {
            // With no record, the switch starts on and the yes entry is chosen. single() needs
            // exactly one match, and the list has one entry with value 1.
            findViewById<SwitchMaterial>(R.id.registry_pluviometer_active_switch).isChecked = true
            comboYesNo = getComboYesNo().filter { it.value == 1 }.single()
        }
        changeComboYes()

        findViewById<MaterialButton>(R.id.pluiometer_registry_button).setOnClickListener {
            hideKeyboard()
            save()
        }

    }

    /**
     * Builds the two choices in order: value 1 labelled txt_yes, then value 0 labelled txt_no.
     */
    private fun getComboYesNo(): List<ComboYesNo> {
        val comboYesNo = ArrayList<ComboYesNo>()

        val comboYes = ComboYesNo()
        comboYes.value = 1
        comboYes.description = getString(R.string.txt_yes)
        comboYesNo.add(comboYes)

        val comboNo = ComboYesNo()
        comboNo.value = 0
        comboNo.description = getString(R.string.txt_no)
        comboYesNo.add(comboNo)

        return comboYesNo
    }

    private fun save() {
        // Without a record from the intent there is no object to fill, so nothing is sent.
        if (pluviometerResource == null) return

        // Blank text becomes null, and other text is parsed as an Int. For example, "12" gives 12,
        // while text that is not a whole number throws NumberFormatException.
        val code: Int? =
            if (findViewById<TextInputEditText>(R.id.registry_pluviometer_code_edit_text).text.toString().isNotBlank()) {
                findViewById<TextInputEditText>(R.id.registry_pluviometer_code_edit_text).text.toString().toInt()
            } else null

        // The same blank-to-null rule applies here, parsed as a Double. For example, "-23.5" gives
        // -23.5.
        val latitude: Double? =
            if (findViewById<TextInputEditText>(R.id.registry_pluviometer_latitude_edit_text).text.toString().isNotBlank()) {
                findViewById<TextInputEditText>(R.id.registry_pluviometer_latitude_edit_text).text.toString().toDouble()
            } else null

        val longitude: Double? =
            if (findViewById<TextInputEditText>(R.id.registry_pluviometer_longitude_edit_text).text.toString().isNotBlank()) {
                findViewById<TextInputEditText>(R.id.registry_pluviometer_longitude_edit_text).text.toString().toDouble()
            } else null

        // The fields are copied into the record before validate runs, so the object changes even
        // when nothing is sent.
        pluviometerResource!!.code = code
        pluviometerResource!!.description = findViewById<TextInputEditText>(R.id.registry_pluviometer_description_edit_text).text.toString()
        pluviometerResource!!.latitude = latitude
        pluviometerResource!!.longitude = longitude
        // On is stored as 1 and off as 0, the same encoding onCreate reads back.
        pluviometerResource!!.indActive = if (findViewById<SwitchMaterial>(R.id.registry_pluviometer_active_switch).isChecked) 1 else 0

        if (validate()) {

            // The progress shown here is hidden inside the observer, whichever way the result
            // turns out.
            showProgress()
            // A record with an id goes to updateRemote; one without an id goes to insertRemote.
            if (pluviometerResource!!.id != null) {
                viewModel.updateRemote(pluviometerResource!!)
                    .observe(this, Observer { result ->
                        hideProgress()
                        // On success the toast is shown and the screen goes back before the
                        // preference flag is written. On failure, messenger must be non-null or
                        // the !! throws.
                        if (result.sucess) {
                            makeToast(this.getString(R.string.msg_sucess))
                            onBackPressed()
                            PreferencesUtils.putBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, true)
                        } else {
                            makeToast(result.messenger!!)
                        }
                    })
            } else {
                viewModel.insertRemote(pluviometerResource!!)
                    .observe(this, Observer { result ->
                        hideProgress()
                        if (result.sucess) {
                            makeToast(this.getString(R.string.msg_sucess))
                            onBackPressed()
                            PreferencesUtils.putBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, true)
                        } else {
                            makeToast(result.messenger!!)
                        }
                    })
            }
        }
    }

    private fun validate(): Boolean {
        return true
    }

    private fun changeComboYes() {
    }

}
