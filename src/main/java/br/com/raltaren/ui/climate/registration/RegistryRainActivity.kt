/*
 * Records one rain reading for a single pluviometer that arrives through the launching intent.
 * onCreate fills the date field with today's date and the pluviometer field from the intent extra.
 * The button then runs save, which calls validate first and, only if every check passes, builds a
 * RegistryRainVo from the fields and the pluviometer's coordinates. The view model's result is
 * observed per click: success closes the screen and sets a preference flag, and failure shows the
 * returned message.
 */
package br.com.raltaren.ui.climate.registration

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onDatePickerDialog
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.RainRegistryViewMovel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.PluviometerRegistryRain
import br.com.raltaren.vo.RegistryRainVo
import kotlinx.android.synthetic.main.activity_registry_rain.*

class RegistryRainActivity : AppCompatActivity() {
    // Obtained through ViewModelProviders scoped to this activity, so the same instance is
    // returned across configuration changes.
    private lateinit var viewModel: RainRegistryViewMovel
    // Stays null when the intent carries no "pluviometerRegistryRain" extra, and validate then
    // rejects every save.
    private var pluviometerRegistryRain: PluviometerRegistryRain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registry_rain)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        viewModel = ViewModelProviders.of(this).get(RainRegistryViewMovel::class.java)

        registry_rain_dt_registry_edit_text.onDatePickerDialog(this)

        // Prefills today's date as day/month/year text, so the user only edits it for an earlier
        // reading.
        registry_rain_dt_registry_edit_text.setText(DateUtils.format(DateUtils.now(), "dd/MM/yyyy"))
        pluviometerRegistryRain = intent.getParcelableExtra("pluviometerRegistryRain")
        registry_rain_pluviometer_edit_text.setText(pluviometerRegistryRain?.description)


        registry_rain_button.setOnClickListener {
            hideKeyboard()
            save()
        }
    }

    private fun save() {
        if (validate()) {
            showProgress()
            val vo = RegistryRainVo()
            with(vo) {
                idPluviometer = pluviometerRegistryRain?.idPluviometer
                // Reads the field text again here rather than reusing what validate checked, and
                // converts it into the stored date form.
                dtRegistry = DateUtils.getFormatValidView(registry_rain_dt_registry_edit_text.text.toString())
                // Runs only on text that validate() parsed as a Double.
                volume = registry_rain_volume_edit_input.text.toString().toDouble()
                note = registry_rain_note_edit_input.text.toString()
                // Coordinates come from the pluviometer passed in the intent, not from the device.
                latitude = pluviometerRegistryRain?.latitude
                longitude = pluviometerRegistryRain?.longitude

            }
            showProgress()
            viewModel.saveRegistryRain(vo)
                    .observe(this, Observer {
                        hideProgress()
                        if (it.sucess) {
                            makeToast(getString(R.string.msg_sucess))
                            onBackPressed()
                            // Still runs after onBackPressed, because finishing the activity does
                            // not interrupt this callback.
                            PreferencesUtils.putBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, true)
                        } else {
                            makeToast(it.messenger!!)
                        }
                    })
        }
    }

    // Checks the pluviometer, then the date, then the volume, and stops at the first failure, so
    // only one error shows at a time. Date and volume errors are cleared at the start of every
    // call.
    fun validate(): Boolean {
        registry_rain_dt_registry_edit_text.error = null
        registry_rain_volume_edit_input.error = null
        if (pluviometerRegistryRain == null) {
            registry_rain_pluviometer_edit_text.error = getString(R.string.msg_required_pluviometer)
            return false
        }

        if (registry_rain_dt_registry_edit_text.text.toString().isEmpty()) {
            registry_rain_dt_registry_edit_text.error = getString(R.string.msg_required_dt_registry)
            return false
        } else if (!DateUtils.isFormatValidView(registry_rain_dt_registry_edit_text.text.toString())) {
            registry_rain_dt_registry_edit_text.error = getString(R.string.msg_invalid_format_date)
            return false
        }

        // Volume must parse as a Double: "12.5" passes, while "", "abc" or "12,5" give null and
        // set the required-volume error.
        if (registry_rain_volume_edit_input.text.toString().toDoubleOrNull() == null) {
            registry_rain_volume_edit_input.error = getString(R.string.msg_required_volume)
            return false
        }


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        when (id) {
            android.R.id.home -> {
                // Navigates to the parent activity and returns true so the Up item counts as
                // handled.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
