/*
 * Looks up the rain volume recorded for one pluviometer on one date and shows it in a read-only
 * field. The pluviometer is picked on a separate consult screen opened for a result, and
 * onActivityResult stores it in comboPluviometer. find() builds a FilterRainDayPluviometer from
 * that pluviometer and the date picker, then observes RainRegistryViewMovel. On success it writes
 * dailyVolume into the field; on failure it shows a toast and clears the field. find() runs from
 * the find button and again on every date change, so a new date refreshes the volume without an
 * extra tap.
 */
package br.com.raltaren.ui.climate.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import br.com.raltaren.R
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.consult.PluviometerConsultActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.PluviometerViewModel
import br.com.raltaren.ui.viewmodel.RainRegistryViewMovel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.ComboPluviometer
import br.com.raltaren.vo.FilterRainDayPluviometer

import kotlinx.android.synthetic.main.activity_accumulated_rain.*

class AccumulatedRainActivity : AppCompatActivity(), BackButtonInterface {

    // Set only in onActivityResult. It stays null until a pluviometer is picked, or becomes null
    // when the returned extra can't be read, and find() then sends a null id.
    private var comboPluviometer: ComboPluviometer? = null
    private lateinit var viewModelPluviometer: PluviometerViewModel
    private lateinit var viewModelRainRegistry: RainRegistryViewMovel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accumulated_rain)
        viewModelPluviometer = ViewModelProviders.of(this).get(PluviometerViewModel::class.java)
        viewModelRainRegistry = ViewModelProviders.of(this).get(RainRegistryViewMovel::class.java)
        // The volume field only displays results, so it is disabled for typing and starts empty.
        accumulated_rain_volume_edit_input.isEnabled = false
        accumulated_rain_volume_edit_input.setText(null)

        // The chosen pluviometer comes back through onActivityResult under
        // PARAM_RETURN_PLUVIOMETER_CODE, not through this listener.
        accumulated_rain_pluviometer_edit_text.setOnClickListener {
            hideKeyboard()
            startNewstartActivityForResult(PluviometerConsultActivity::class.java,
                    ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE)
        }

        accumulated_rain_find_button.setOnClickListener {
            hideKeyboard()
            find()
        }

        // The back button calls onBackClick through BackButtonInterface.
        accumulated_rain_back_activity_button.setupCallBack(this)

        // Reload the accumulated volume whenever another date is picked
        accumulated_rain_dt_registry_edit_text.setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            find()
        }
    }

    @SuppressLint("SetTextI18n")
    fun find() {
        hideKeyboard()
        if (validate()) {
            showProgress()
            val params = FilterRainDayPluviometer()
            comboPluviometer?.let { params.idPluviometer = it.id }
            // The day, month and year are read straight from the picker widget and passed to
            // DateUtils.createDate in that order.
            params.dtRegistry =  DateUtils.createDate(accumulated_rain_dt_registry_edit_text.dayOfMonth,
                    accumulated_rain_dt_registry_edit_text.month, accumulated_rain_dt_registry_edit_text.year)
            params.idPluviometer = comboPluviometer?.id
            showProgress()
            // Each find() call gets new LiveData and adds an observer tied to this activity's
            // lifecycle, so the callback stops once the activity is destroyed.
            viewModelRainRegistry.getRegistryRainDate(params).observe(this, androidx.lifecycle.Observer { utils ->
                hideProgress()
                if (utils.sucess) {
                    // If any link in the content chain is null, the field gets null text and shows
                    // as empty.
                    accumulated_rain_volume_edit_input.setText(utils.content?.content?.dailyVolume?.toString())
                } else {
                    makeToast(utils.messenger!!)
                    // Clearing here keeps an earlier date's volume from showing next to the newly
                    // chosen date.
                    accumulated_rain_volume_edit_input.setText(null)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, leaves the current selection unchanged.
        if (requestCode == ConstantsUI.PARAM_RETURN_PLUVIOMETER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // An extra that fails to unparcel counts as no selection, not as a crash.
                comboPluviometer = try {
                    data?.getParcelableExtra<ComboPluviometer>(ConstantsUI.PARAM_PLUVIOMETER)
                } catch (e: Exception) {
                    null
                }
                if (comboPluviometer != null) {
                    accumulated_rain_pluviometer_edit_text.setText(comboPluviometer?.description)
                } else {
                    accumulated_rain_pluviometer_edit_text.setText(null)
                }
            }
        }
    }

    override fun onBackClick() {
        onBackPressed()
    }

    private fun validate(): Boolean {
        return true
    }
}
