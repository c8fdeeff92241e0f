/*
 * Shows the climate menu as a grid of icons and opens the screen for whichever item is tapped,
 * choosing the target by the item's icon resource. onCreate gets the sync and auth view models,
 * wires the back button and builds the menu. onResume uploads pending rain registrations when the
 * view model reports some and the device is online. The rain-registry map entry first needs both
 * location permissions, and onRequestPermissionsResult opens that map only when every one was
 * granted. Picking a different client in the client lookup returns through onActivityResult, which
 * resets topics and the database, stores the new client id and sends the user back to login.
 */
package br.com.raltaren.ui.climate.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.constants.FlagProfile
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.GridMenuBodyAdapter
import br.com.raltaren.ui.climate.MapRainKmlActivity
import br.com.raltaren.ui.climate.registration.MapRainRegistryActivity
import br.com.raltaren.ui.climate.registration.RegistryRainListActivity
import br.com.raltaren.ui.climate.report.AccumulatedRainActivity
import br.com.raltaren.ui.climate.report.ReporChatWeatherForecastActivity
import br.com.raltaren.ui.climate.report.ReporChatWeatherShortForecastActivity
import br.com.raltaren.ui.climate.report.ReporMapWeatherForecastActivity
import br.com.raltaren.ui.climate.report.ReportAverageRainActivity
import br.com.raltaren.ui.climate.report.ReportAverageRainMonthActivity
import br.com.raltaren.ui.climate.report.ReportChatWeatherCompareActivity
import br.com.raltaren.ui.climate.report.ReportMapRainActivity
import br.com.raltaren.ui.climate.report.ReportRainActivity
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.consult.ClientConsultActivity
import br.com.raltaren.ui.contract.AcceptContractGeoClimateActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.pluviometer.main.MapPluviometerActivity
import br.com.raltaren.ui.util.FirebaseUtils
import br.com.raltaren.ui.util.StaticGridView
import br.com.raltaren.ui.util.UtilKotlin
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.AuthViewModel
import br.com.raltaren.ui.viewmodel.SincronizationViewModel
import br.com.raltaren.util.NetworkUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel

/**
 * Implements BackButtonInterface so the custom back button component can call onBackClick, which
 * behaves like the system back key.
 */
class MainClimateActivity : AppCompatActivity(), BackButtonInterface {

    /**
     * Handles uploading registered rain data. It is lateinit and assigned in onCreate, which runs
     * before onResume reads it.
     */
    private lateinit var viewModel: SincronizationViewModel
    /**
     * Used here only to recreate the local database when the active client changes.
     */
    private lateinit var viewModelAuth: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_climate)
        // The double-bang throws if the theme provides no action bar. The up arrow this enables is
        // handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        viewModel = ViewModelProviders.of(this).get(SincronizationViewModel::class.java)
        viewModelAuth = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        init()
        createMenuClimate()
    }

    fun init() {
        // Passing this as the callback routes the component's taps to onBackClick.
        findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    override fun onBackClick() = onBackPressed()

    /**
     * The order of the adds is the order shown in the grid. Clicks are matched by imageResource,
     * not position, so each icon must appear only once in the list. Changing an item's icon means
     * changing its branch in the click handler too.
     */
    private fun createMenuClimate() {
        val menu = ArrayList<MainModel>()

        menu.add(MainModel(
                R.drawable.ic_forecast_report,
                getString(R.string.txt_report_weather_forecast_graphic))
        )

        menu.add(MainModel(
                R.drawable.ic_forecast_report_short, getString(R.string.txt_report_weather_forecast_graphic_short))
        )

        menu.add(MainModel(
                R.drawable.ic_map_forecast, getString(R.string.txt_report_weather_forecast_map))
        )

        menu.add(MainModel(
                R.drawable.ic_pluviometer, getString(R.string.txt_report_rain_graphic))
        )

        menu.add(MainModel(
                R.drawable.ic_average, getString(R.string.txt_report_rain_average_graphic))
        )

        menu.add(MainModel(
                R.drawable.ic_chart_rain_month, getString(R.string.txt_report_rain_average_month))
        )

        menu.add(MainModel(
                R.drawable.ic_forecast_report_data, getString(R.string.txt_report_rain_map))
        )

        menu.add(MainModel(
                R.drawable.ic_rain_x_forecast, getString(R.string.txt_rain_x_forecast))
        )

        menu.add(MainModel(
                R.drawable.ic_mapa_climate, getString(R.string.txt_registry_rain))
        )

        menu.add(MainModel(
                R.drawable.ic_agriculture, getString(R.string.txt_map_farm))
        )

        menu.add(MainModel(
                R.drawable.ic_rain_registry, getString(R.string.txt_registry_rain_excel))
        )

        menu.add(MainModel(
                R.drawable.ic_accumulated_rain, getString(R.string.txt_accumulated_rain))
        )

        menu.add(MainModel(
                R.drawable.ic_dashboard, getString(R.string.txt_dashboard_climate))
        )

        menu.add(MainModel(
                R.drawable.ic_eua, getString(R.string.txt_change_farm_state))
        )

        // Only GEO or ADM profiles get the pluviometer map entry. With one of those profiles the
        // grid has 16 items, otherwise 15. The contract item then moves one slot later, which is
        // harmless because routing goes by icon.
        val flagProfile = PreferencesUtils.flagProfile
        if (FlagProfile.GEO.toString().contentEquals(flagProfile)
                || FlagProfile.ADM.toString().contentEquals(flagProfile)) {
            menu.add(MainModel(
                    R.drawable.ic_pluviometer_3, getString(R.string.txt_geo_pluvi))
            )
        }

        menu.add(MainModel(
                R.drawable.ic_contract, getString(R.string.txt_contract))
        )

        val adapter = GridMenuBodyAdapter(this, menu)
        // The grid is looked up again below to attach the click listener, so both calls must use
        // the same view id.
        findViewById<StaticGridView>(R.id.main_climate_grid_view).adapter = adapter

        findViewById<StaticGridView>(R.id.main_climate_grid_view).onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {

                // Returns the adapter's item at the tapped position. Anything that is not a
                // MainModel is ignored.
                val objMenu = parent.getItemAtPosition(position)
                if (objMenu is MainModel) {
                    // Each branch starts the screen for one icon. An icon with no branch here does
                    // nothing when tapped.
                    when (objMenu.imageResource) {
                        R.drawable.ic_eua -> {
                            // The client lookup needs a connection. Offline, only a toast is shown
                            // and no screen opens.
                            if (NetworkUtils.isNetworkConnected(this@MainClimateActivity)) {
                                // Started for a result with PARAM_RETURN_CLIENT_CODE. The chosen
                                // client comes back in onActivityResult.
                                this@MainClimateActivity.startNewstartActivityForResult(ClientConsultActivity::class.java,
                                        ConstantsUI.PARAM_RETURN_CLIENT_CODE, ConstantsUI.PARAM_IND_CLIENT_EUA, 1)
                            } else {
                                this@MainClimateActivity.makeToast(getString(R.string.msg_required_connection_internet))
                            }
                        }
                        R.drawable.ic_dashboard -> {
                            this@MainClimateActivity.startNewActivity(DashboardClimateActivity::class.java)
                        }
                        R.drawable.ic_forecast_report -> {
                            this@MainClimateActivity.startNewActivity(ReporChatWeatherForecastActivity::class.java)
                        }
                        R.drawable.ic_forecast_report_short -> {
                            this@MainClimateActivity.startNewActivity(ReporChatWeatherShortForecastActivity::class.java)
                        }
                        R.drawable.ic_map_forecast -> {
                            this@MainClimateActivity.startNewActivity(ReporMapWeatherForecastActivity::class.java)
                        }
                        R.drawable.ic_average -> {
                            this@MainClimateActivity.startNewActivity(ReportAverageRainActivity::class.java)
                        }
                        R.drawable.ic_pluviometer -> {
                            this@MainClimateActivity.startNewActivity(ReportRainActivity::class.java)
                        }
                        R.drawable.ic_forecast_report_data -> {
                            this@MainClimateActivity.startNewActivity(ReportMapRainActivity::class.java)
                        }
                        R.drawable.ic_mapa_climate -> {
                            // The rain-registry map opens only after location permissions are
                            // confirmed, directly or through the permission callback.
                            setupPermissionsRegistryRain()
                        }
                        R.drawable.ic_rain_registry -> {
                            this@MainClimateActivity.startNewActivity(RegistryRainListActivity::class.java)
                        }
                        R.drawable.ic_contract -> {
                            this@MainClimateActivity.startNewActivity(AcceptContractGeoClimateActivity::class.java)
                        }
                        R.drawable.ic_chart_rain_month -> {
                            this@MainClimateActivity.startNewActivity(ReportAverageRainMonthActivity::class.java)
                        }
                        R.drawable.ic_rain_x_forecast -> {
                            this@MainClimateActivity.startNewActivity(ReportChatWeatherCompareActivity::class.java)
                        }
                        R.drawable.ic_agriculture -> {
                            this@MainClimateActivity.startNewActivity(MapRainKmlActivity::class.java)
                        }
                        R.drawable.ic_pluviometer_3 -> {
                            this@MainClimateActivity.startNewActivity(MapPluviometerActivity::class.java)
                        }
                        R.drawable.ic_accumulated_rain -> {
                            this@MainClimateActivity.startNewActivity(AccumulatedRainActivity::class.java)
                        }
                    }
                }
            }
        }
    }


    /**
     * Coarse and fine location are checked separately. If either is missing, both are requested
     * under REGISTRY_RAIN_CODE. Only when both are already granted does the map open at once.
     */
    private fun setupPermissionsRegistryRain() {
        val permissionCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissionFine = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionCoarse != PackageManager.PERMISSION_GRANTED || permissionFine != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                    ConstantsUI.REGISTRY_RAIN_CODE)
        } else {
            startNewActivity(MapRainRegistryActivity::class.java)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for any other request code are ignored.
        if (requestCode==ConstantsUI.REGISTRY_RAIN_CODE){
            // grantResults is empty when the permission dialog is cancelled, and all() on an empty
            // array is true. The isNotEmpty check keeps a cancelled request from opening the map.
            // For example, [GRANTED, DENIED] shows the denial toast.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }){
                startNewActivity(MapRainRegistryActivity::class.java)
            }else{
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows progress and observes the upload result, hiding progress when a result arrives. On
     * success it shows a confirmation and sets KEY_RAIN_REGISTRY_CHANCE to false.
     */
    private fun sincronization() {
        showProgress()
        viewModel.sendSincronizationRegistryRain().observe(this, Observer { msg ->
            hideProgress()
            if (msg.sucess) {
                UtilKotlin.showMessage(this, getString(R.string.msg_sincronization_rain_sucess))
                PreferencesUtils.putBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, false)
            } else {
                // On failure the messenger text is force-unwrapped, so a failed result must carry
                // a message or this throws.
                makeToast(msg.messenger!!)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the rain screens, so data recorded while
        // away is uploaded once this screen is visible again and online.
        if (viewModel.isSincronizationRegistryRain() && NetworkUtils.isNetworkConnected(this)) {
            sincronization()
        }
    }

    /**
     * Only an OK result from the client lookup is handled. Cancelled results and other request
     * codes leave everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConstantsUI.PARAM_RETURN_CLIENT_CODE && resultCode == Activity.RESULT_OK) {
            var resource: ComboClientResource? = null
            // Reading the parcelable is wrapped so a malformed extra leaves resource null instead
            // of crashing. It is then skipped like a missing one.
            try {
                resource = data?.getParcelableExtra(ConstantsUI.PARAM_CLIENT)
            } catch (ex: Exception) {

            }
            if (resource != null && resource.id != null) {
                // Nothing happens when the chosen client is already the current one. For example,
                // current id 5 and chosen 5 does nothing, while chosen 7 switches client.
                if (resource.id!! != PreferencesUtils.getIdClient()) {
                    loginWebChanceClient(resource)
                }
            }
        }
    }

    /**
     * Compares the ids again. When they differ, it clears topic subscriptions, raises the
     * change-login flags, recreates the database, stores the new client id and opens
     * LoginActivity. When they match, it just leaves this screen.
     */
    private fun loginWebChanceClient(comboClientResource: ComboClientResource) {
        showProgress()
        PreferencesUtils.getString(PreferencesUtils.KEY_USER)
        PreferencesUtils.getString(PreferencesUtils.KEY_PASSWORD_USER)
        PreferencesUtils.getIdClient()
        if (PreferencesUtils.getIdClient() != comboClientResource.id) {
            FirebaseUtils.unsubscribeTopics()
            PreferencesUtils.getBoolean(PreferencesUtils.KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION, false)
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_CHANGE_LOGIN, true)
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_CHANGE_LOGIN_EUA, true)
            viewModelAuth.reCreateDatabase()
            // The new client id is saved after the database is recreated and before login starts.
            PreferencesUtils.putCodClient(comboClientResource.id)

            startNewActivity(LoginActivity::class.java)
        } else {
            onBackPressed()
        }
    }

    /**
     * The action bar home item navigates to this activity's declared parent with NavUtils. Every
     * other item gets the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
