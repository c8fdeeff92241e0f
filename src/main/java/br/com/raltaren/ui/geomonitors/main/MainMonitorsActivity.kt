/*
 * Shows a grid menu of six monitoring entries, each opening a registration or report screen, and
 * sends data through the sync view model whenever the screen resumes while a network connection
 * exists. onCreate gets the view model before building the menu. onResume asks the view model
 * about three categories: disease, prague and work route. For each category whose check returns
 * true it starts one observed request, showing progress until the result arrives. A success shows
 * a message and writes false under that category's preference key, and a failure toasts the
 * returned message.
 */
package br.com.raltaren.ui.geomonitors.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.ui.adapter.GridMenuBodyAdapter
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.geomonitors.registration.MapMonitorsActivity
import br.com.raltaren.ui.geomonitors.registration.MapWorkRouteActivity
import br.com.raltaren.ui.geomonitors.report.ReportDiseaseChartActivity
import br.com.raltaren.ui.geomonitors.report.ReportDiseaseMapActivity
import br.com.raltaren.ui.geomonitors.report.ReportPragueChartActivity
import br.com.raltaren.ui.geomonitors.report.ReportPragueMapActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.util.StaticGridView
import br.com.raltaren.ui.util.UtilKotlin
import br.com.raltaren.ui.viewmodel.SincronizationViewModel
import br.com.raltaren.util.NetworkUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel

class MainMonitorsActivity : AppCompatActivity(), BackButtonInterface {

    /**
     * Assigned in onCreate, which the lifecycle runs before onResume reads it, so the lateinit
     * property is set by the time the checks use it.
     */
    private lateinit var viewModel: SincronizationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_monitors)
        // Shows the up arrow, whose click onOptionsItemSelected turns into navigation to the
        // parent activity.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // ViewModelProviders.of(this) keeps the same view model for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SincronizationViewModel::class.java)
        init()
        createMenuMonitors()
    }
    
    private fun init() {
        // Registers this activity, as a BackButtonInterface, with the layout's back button
        // component.
        val finishActivityCallBack = findViewById<BackButtonComponent>(R.id.back_activity_button)

        finishActivityCallBack.setupCallBack(this)
    }

    /**
     * Gives the custom back button the same result as the system back key.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * List order only sets grid positions. Clicks are routed by icon resource, so reordering is
     * harmless, but each new entry needs its own icon and a matching branch below.
     */
    private fun createMenuMonitors() {
        val listMainModel = ArrayList<MainModel>()


        listMainModel.add(MainModel(R.drawable.ic_geo_monitors, getString(R.string.txt_monitoring)))

        listMainModel.add(MainModel(R.drawable.ic_prague_report, getString(R.string.txt_report_prague_graphic)))

        listMainModel.add(MainModel(R.drawable.ic_bug, getString(R.string.txt_report_prague_map)))


        listMainModel.add(MainModel(R.drawable.ic_disease_report, getString(R.string.txt_report_disease_graphic)))

        listMainModel.add(MainModel(R.drawable.ic_disease_graphic, getString(R.string.txt_report_disease_map)))

        listMainModel.add(MainModel(R.drawable.ic_route, getString(R.string.txt_work_route)))

        val adapter = GridMenuBodyAdapter(this, listMainModel)

        findViewById<StaticGridView>(R.id.main_monitors_grid_view).adapter = adapter

        findViewById<StaticGridView>(R.id.main_monitors_grid_view).onItemClickListener = object : AdapterView.OnItemClickListener {
            // Example: the third cell holds the ic_bug item, so tapping it opens
            // ReportPragueMapActivity. An icon with no branch, or an item that is not a MainModel,
            // does nothing.
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                // Only MainModel items open a screen, chosen by their icon
                when ((parent.getItemAtPosition(position) as? MainModel)?.imageResource) {
                    R.drawable.ic_bug -> this@MainMonitorsActivity.startNewActivity(ReportPragueMapActivity::class.java)
                    R.drawable.ic_disease_graphic -> this@MainMonitorsActivity.startNewActivity(ReportDiseaseMapActivity::class.java)
                    R.drawable.ic_disease_report -> this@MainMonitorsActivity.startNewActivity(ReportDiseaseChartActivity::class.java)
                    R.drawable.ic_geo_monitors -> this@MainMonitorsActivity.startNewActivity(MapMonitorsActivity::class.java)
                    R.drawable.ic_prague_report -> this@MainMonitorsActivity.startNewActivity(ReportPragueChartActivity::class.java)
                    R.drawable.ic_route -> this@MainMonitorsActivity.startNewActivity(MapWorkRouteActivity::class.java)
                }
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the action bar up arrow, and returning true marks the click as
        // handled.
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs every time the screen returns to the foreground, including after closing one of the
     * report screens, so the checks repeat on each return.
     */
    override fun onResume() {
        super.onResume()

        // When offline, no request is made and no preference changes.
        if (NetworkUtils.isNetworkConnected(this)) {

            // The three checks are independent, so one resume can start up to three requests at
            // once.
            if (viewModel.isSincronizationRegistryDisease()) {
                sincronizationDisease()
            }

            if (viewModel.isSincronizationRegistryPrague()) {
                sincronizationPrague()
            }

            if (viewModel.isSincronizationRegistryWorkRoute()){
                sincronizationWorkRoute()
            }
        }
    }

    private fun sincronizationDisease() {
        showProgress()
        // The observer is tied to this activity's lifecycle, so results are delivered only while
        // it is active and it is removed when the activity is destroyed.
        viewModel.sendSincronizationRegistryDisease().observe(
                this,
                Observer { utils ->

                    hideProgress()

                    // Requires a non-null result with a non-null success value. Either being null
                    // throws here.
                    if (utils?.sucess!!) {

                        UtilKotlin.showMessage(this, getString(R.string.msg_sincronization_disease_sucess))

                        // The preference is written only after a successful send. On failure it is
                        // left unchanged.
                        PreferencesUtils.putBoolean(PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE, false)
                    } else {
                        // On failure, messenger must be non-null for the toast.
                        makeToast(utils.messenger!!)
                    }
                })
    }

    /**
     * Same flow as sincronizationDisease, using the prague request, success message and preference
     * key.
     */
    private fun sincronizationPrague() {
        showProgress()
        viewModel.sendSincronizationRegistryPrague().observe(
                this,
                Observer { utils ->

                    hideProgress()

                    if (utils?.sucess!!) {

                        UtilKotlin.showMessage(this, getString(R.string.msg_sincronization_prague_sucess))

                        PreferencesUtils.putBoolean(PreferencesUtils.KEY_PRAGUE_REGISTRY_CHANCE, false)
                    } else {
                        makeToast(utils.messenger!!)
                    }
                })
    }

    /**
     * Same flow as sincronizationDisease, using the work route request, success message and
     * preference key.
     */
    private fun sincronizationWorkRoute() {
        showProgress()
        viewModel.sendSincronizationRegistryWorkRoute().observe(
                this,
                Observer { utils ->

                    hideProgress()

                    if (utils?.sucess!!) {

                        UtilKotlin.showMessage(this, getString(R.string.msg_sincronization_work_route_sucess))

                        PreferencesUtils.putBoolean(PreferencesUtils.KEY_WORK_ROUTE_REGISTRY_CHANCE, false)
                    } else {
                        makeToast(utils.messenger!!)
                    }
                })
    }

}
