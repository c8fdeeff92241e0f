/*
 * Builds the pluviometer section's grid menu of weather reports and sends each tap to the matching
 * screen or message. onCreate inflates the layout, sets up the action bar image and back button in
 * init, then fills the grid. Each menu entry is a MainModel whose drawable id is also the key the
 * click listener switches on. Whether the pluviometer map entry appears depends on the profile
 * flag read from PreferencesUtils.
 */
package br.com.raltaren.ui.pluviometer.main

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils

import br.com.raltaren.R
import br.com.raltaren.constants.FlagProfile
import br.com.raltaren.ui.adapter.GridMenuBodyAdapter
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.pluviometer.report.ReportPressureActivity
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.setImageActionBar
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.util.StaticGridView
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel

class MainPluviActivity : AppCompatActivity(), BackButtonInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_pluvi)

        init()

        createMenu()
    }

    fun init(){
        setImageActionBar()
        // Registers this activity with the back button component, so its taps reach onBackClick,
        // which falls back to the standard back behaviour.
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    private fun createMenu() {
        val menuModelList = ArrayList<MainModel>()
        val txtHumidity = this.getString(R.string.txt_report_humidity)
        menuModelList.add(MainModel(R.drawable.ic_humidity, txtHumidity))

        val txtTemperature = this.getString(R.string.txt_report_temperature)
        menuModelList.add(MainModel(R.drawable.ic_temperature, txtTemperature))

        val txtPressure = this.getString(R.string.txt_report_pressure)
        menuModelList.add(MainModel(R.drawable.ic_pressure, txtPressure))

        // The pluviometer map is only offered to GEO and ADM profiles
        val flagProfile = PreferencesUtils.flagProfile
        // Compares the stored flag's text with the enum names; any other profile leaves the grid
        // with just the three report entries.
        if (FlagProfile.GEO.toString().contentEquals(flagProfile)
                || FlagProfile.ADM.toString().contentEquals(flagProfile)) {
            val txtPluviometer = this.getString(R.string.txt_pluviometer)
            menuModelList.add(MainModel(R.drawable.ic_pluviometer_3, txtPluviometer))
        }

        // The adapter is set before the listener, and both calls look up the same grid view.
        findViewById<StaticGridView>(R.id.main_pluvi_grid_view).setAdapter(GridMenuBodyAdapter(this@MainPluviActivity, menuModelList))
        findViewById<StaticGridView>(R.id.main_pluvi_grid_view).setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            if (item is MainModel) {
                // Taps are routed by drawable id, so changing an icon in createMenu needs the same
                // change here; with no else branch, an unmatched id does nothing. Humidity and
                // temperature only show a toast for now.
                when (item.imageResource) {
                    R.drawable.ic_humidity -> this.makeToast(this.getString(R.string.txt_under_construction))
                    R.drawable.ic_pressure -> this.startNewActivity(ReportPressureActivity::class.java)
                    R.drawable.ic_temperature -> this.makeToast(this.getString(R.string.txt_under_construction))
                    R.drawable.ic_pluviometer_3 -> this.startNewActivity(MapPluviometerActivity::class.java)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's Up arrow returns to the parent activity declared for this screen; other
        // items go to the superclass.
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }
}
