/*
 * Shows today's average temperature, humidity and pressure, each as minimum, average and maximum.
 * onCreate must create the view model before calling getAverageClimateToday, which observes the
 * view model's result with this activity as owner. A progress indicator is shown before the
 * request and hidden on each result. A successful result fills the nine text views, and a failed
 * one shows its message as a toast.
 */
package br.com.raltaren.ui.climate.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.resource.ClimateAverageResource
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ClimateRegistryViewMovel

class DashboardClimateActivity : AppCompatActivity() {

    private lateinit var viewModelClimate: ClimateRegistryViewMovel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard_climate)

        // Enables the up arrow in the action bar; the !! assumes the activity theme provides an
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        viewModelClimate = ViewModelProviders.of(this).get(ClimateRegistryViewMovel::class.java)
        getAverageClimateToday()

    }

    private fun getAverageClimateToday() {

        showProgress()

        viewModelClimate.getAverageClimateToday().observe(this) {
            hideProgress()
            // The payload is nested: the outer content wraps the average object, and a null one
            // leaves the views untouched.
            if (it.sucess) {
                configClimateAverage(it.content?.content)

            } else {
                makeToast(it.messenger!!)
            }
        }
    }

    private fun configClimateAverage(climateAverageResource: ClimateAverageResource?) {
        climateAverageResource?.let {
            // Any exception while filling the views is caught and dropped, so fields set before it
            // keep their new text and later ones keep their old text.
            try {
                findViewById<TextView>(R.id.climate_temp_min).text = it.averTempMin.toString()
                findViewById<TextView>(R.id.climate_temp_average).text = it.averTempAver.toString()
                findViewById<TextView>(R.id.climate_temp_max).text = it.averTempMax.toString()

                findViewById<TextView>(R.id.climate_humi_min).text = it.averHumiMin.toString()
                findViewById<TextView>(R.id.climate_humi_average).text = it.averHumiAver.toString()
                findViewById<TextView>(R.id.climate_humi_max).text = it.averHumiMax.toString()

                findViewById<TextView>(R.id.climate_press_min).text = it.averPressMin.toString()
                findViewById<TextView>(R.id.climate_press_average).text = it.averPressAver.toString()
                findViewById<TextView>(R.id.climate_press_max).text = it.averPessMax.toString()
            } catch (ex: Exception) {}
        }
    }
}
