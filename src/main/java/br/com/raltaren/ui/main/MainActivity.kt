/*
 * Builds the app's home screen: a grid of tiles that open feature screens or start a
 * synchronization, a settings menu, and controls that end the app. Each tile is identified by its
 * drawable resource, and a click is routed by that id. On every resume with a network connection,
 * the screen may push local data and then pull remote data, and may ask the user to renew a
 * contract. Results come back through LiveData observers tied to this activity; each observer
 * hides the progress indicator and shows a toast.
 */
package br.com.raltaren.ui.main

import android.app.Dialog
import android.os.Bundle
import android.os.Process
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.constants.FlagProfile
import br.com.raltaren.resource.Redirect
import br.com.raltaren.ui.adapter.GridMainMenuAdapter
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.contract.AcceptContractGeoBioActivity
import br.com.raltaren.ui.contract.AcceptContractGeoClimateActivity
import br.com.raltaren.ui.geomonitors.main.MainMonitorsActivity
import br.com.raltaren.ui.pluviometer.main.MainPluviActivity
import br.com.raltaren.ui.util.FirebaseUtils
import br.com.raltaren.ui.util.StaticGridView
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.AuthViewModel
import br.com.raltaren.ui.viewmodel.ClientViewModel
import br.com.raltaren.ui.viewmodel.SincronizationViewModel
import br.com.raltaren.ui.viewmodel.UserViewModel
import br.com.raltaren.util.NetworkUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel
import com.google.android.material.button.MaterialButton
import java.util.logging.Logger
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {

    /**
     * Supplies the flags read in onResume and the LiveData that both synchronization methods
     * observe.
     */
    private lateinit var viewModel: SincronizationViewModel
    private lateinit var viewModelAuth: AuthViewModel
    private lateinit var viewModelClientModel: ClientViewModel
    /**
     * Holds the UserViewModel; its redirect value drives the contract-renewal check in
     * isAcceptGeoclimate.
     */
    private lateinit var userModelClientModel: UserViewModel

    // Guards against starting a second synchronization while one is running
    private var isSinc = false

    private lateinit var logger: Logger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        setContentView(R.layout.activity_main)

        logger = Logger.getLogger(MainActivity::class.java.name)

        // Needs the grid view from the inflated layout, so it must run after setContentView.
        createMenu()

        viewModel =
            ViewModelProviders.of(this).get(SincronizationViewModel::class.java)
        viewModelAuth =
            ViewModelProviders.of(this).get(AuthViewModel::class.java)
        viewModelClientModel =
            ViewModelProviders.of(this).get(ClientViewModel::class.java)
        userModelClientModel =
            ViewModelProviders.of(this).get(UserViewModel::class.java)

        // onResume reads the name again, so a value changed while another screen was on top is
        // shown on return.
        findViewById<TextView>(R.id.txt_farm_name_main).text = PreferencesUtils.farmName
        findViewById<MaterialButton>(R.id.main_exit_button).setOnClickListener {
            finishApp()
        }

    }

    /**
     * Builds seven tiles in display order, each pairing a drawable id with a label. Clicks are
     * routed by drawable id, so every tile needs a distinct icon, and changing an icon means
     * changing the matching branch below.
     */
    private fun createMenu() {
        val mainMenu = ArrayList<MainModel>()

        var value: String = getString(R.string.txt_geo_climate)
        mainMenu.add(
            MainModel(
                R.drawable.ic_geo_climate,
                value
            )
        )

        value = getString(R.string.txt_geo_monitors)
        mainMenu.add(
            MainModel(
                R.drawable.ic_geo_monitors,
                value
            )
        )

        mainMenu.add(MainModel(R.drawable.ic_pluviometer2, getString(R.string.txt_weather_station)))
        mainMenu.add(MainModel(R.drawable.ic_geo_bio, getString(R.string.txt_geo_bio)))
        mainMenu.add(MainModel(R.drawable.ic_news, getString(R.string.txt_news)))
        mainMenu.add(MainModel(R.drawable.ic_certification, getString(R.string.txt_quality_control)))

        value = getString(R.string.txt_sincronization)
        mainMenu.add(
            MainModel(
                R.drawable.ic_sincronization,
                value
            )
        )

        findViewById<StaticGridView>(R.id.main_grid_view).adapter =
            GridMainMenuAdapter(this@MainActivity, mainMenu)

        findViewById<StaticGridView>(R.id.main_grid_view).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The adapter returns an untyped item; the is check smart-casts it so
                    // imageResource can be read.
                    val value = parent.getItemAtPosition(position)
                    if (value is MainModel) {
                        when (value.imageResource) {
                            R.drawable.ic_geo_climate -> {
                                this@MainActivity.startNewActivity(
                                    MainClimateActivity::class.java
                                )
                            }
                            R.drawable.ic_geo_monitors -> {
                                this@MainActivity.startNewActivity(
                                    MainMonitorsActivity::class.java
                                )
                            }
                            // The contract screen opens only with a connection; the return skips
                            // the toast that reports a missing connection.
                            R.drawable.ic_geo_bio -> {
                                if (NetworkUtils.isNetworkConnected(this@MainActivity)) {
                                    this@MainActivity.startNewActivity(
                                        AcceptContractGeoBioActivity::class.java
                                    )
                                    return
                                }
                                this@MainActivity.makeToast(getString(R.string.msg_required_connection_internet))
                            }
                            R.drawable.ic_pluviometer2 -> {
                                this@MainActivity.startNewActivity(
                                    MainPluviActivity::class.java
                                )
                            }
                            R.drawable.ic_news -> {
                                this@MainActivity.startNewActivity(
                                    NewsGeoclimaActivity::class.java
                                )
                            }
                            // News and quality control open with no connection check, unlike the
                            // geo bio and synchronization tiles.
                            R.drawable.ic_certification -> this@MainActivity.startNewActivity(QualityControlActivity::class.java)
                            R.drawable.ic_sincronization -> {
                                // Only pulls data here; the push step runs only from onResume.
                                if (NetworkUtils.isNetworkConnected(this@MainActivity)) {
                                    getSincronization()
                                    return
                                }
                                this@MainActivity.makeToast(getString(R.string.msg_required_connection_internet))
                            }
                        }
                    }
                }
            }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflates the settings menu; returning true makes it visible.
        menuInflater.inflate(R.menu.menu_settings, menu)

        return true
    }

    /**
     * Leaves the menu unchanged and returns true so it is still displayed.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_settings -> {
                this@MainActivity.startNewActivity(
                    MainSettingsActivity::class.java
                )
                return true
            }
            // The home button is consumed without any action.
            android.R.id.home -> {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        findViewById<TextView>(R.id.txt_farm_name_main).text = PreferencesUtils.farmName
        if(NetworkUtils.isNetworkConnected(this)){
            // Runs only when the view model requests a synchronization and none is flagged as
            // running. The send call comes before the get call, and the catch clears the flag so
            // an exception does not block later resumes.
            if(viewModel.isSincronization && !isSinc) {
                try {
                    isSinc = true
                    sendSincronization()
                    getSincronization()
                    isSinc = false
                } catch (ex:Exception){
                    isSinc = false
                }
            }
        }

        // The contract check runs on its own, whatever the synchronization outcome, and only when
        // the view model marks acceptance as required.
        if(NetworkUtils.isNetworkConnected(this)){
            if (viewModel.isRequireAcceptContractGeoclimate) {
                isAcceptGeoclimate()
            }
        }
    }


    /**
     * Shows progress, then observes the view model's synchronization LiveData. On success it
     * confirms with a toast and subscribes to the Firebase topics. On failure it shows messenger,
     * which must be non-null because !! throws otherwise.
     */
    private fun getSincronization() {
        if (NetworkUtils.isNetworkConnected(this@MainActivity)) {
            this@MainActivity.showProgress()
            viewModel.sincronization.observe(this@MainActivity, Observer { obs ->
                hideProgress()
                if (obs.sucess) {
                    this@MainActivity.makeToast(getString(R.string.msg_sincronization_to_android))
                    FirebaseUtils.subscribeTopics()
                } else {
                    this@MainActivity.makeToast(obs.messenger!!)
                }
            })
        }
    }

    /**
     * Mirrors getSincronization, but it gets its LiveData from a call that starts the upload and
     * confirms with the upload message; it does not subscribe to any topics.
     */
    private fun sendSincronization() {
        if (NetworkUtils.isNetworkConnected(this@MainActivity)) {
            this@MainActivity.showProgress()
            viewModel.sendSincronization().observe(this@MainActivity, Observer { obs ->
                hideProgress()
                if (obs.sucess) {
                    this@MainActivity.makeToast(getString(R.string.msg_sincronization_to_web))
                } else {
                    this@MainActivity.makeToast(obs.messenger!!)
                }
            })
        }
    }

    /**
     * exitProcess ends the process at once after the task moves to the background, so no later
     * lifecycle callbacks such as onDestroy run.
     */
    fun finishApp() {
        moveTaskToBack(true)
        exitProcess(-1)
    }

    /**
     * Back does not return to a previous screen. It finishes every activity in the task that
     * shares this affinity, then kills this process.
     */
    override fun onBackPressed() {
        finishAffinity()
        Process.killProcess(Process.myPid());
        super.onDestroy()
    }

    /**
     * True when the stored profile flag matches the text of GEO or ADM, for example GEO gives true
     * and any other stored value gives false.
     */
    private fun isMasterOrAdmGeo(): Boolean {
        return (FlagProfile.GEO.toString().contentEquals(PreferencesUtils.flagProfile)
                || FlagProfile.ADM.toString().contentEquals(PreferencesUtils.flagProfile))
    }

    /**
     * Narrower than isMasterOrAdmGeo: only the GEO profile gives true.
     */
    private fun isMaster(): Boolean {
        return FlagProfile.GEO.toString().contentEquals(PreferencesUtils.flagProfile)
    }

    /**
     * Observes the redirect LiveData while showing progress. A successful result prompts for
     * renewal only when indRequiredAcceptedContract is exactly 1. Content that is null, or a flag
     * that is null or 0, ends quietly with no dialog. A failed result shows messenger, which must
     * be non-null.
     */
    private fun isAcceptGeoclimate() {
        if (NetworkUtils.isNetworkConnected(this@MainActivity)) {
            this@MainActivity.showProgress()
            userModelClientModel.redirect.observe(this@MainActivity, Observer { obs ->
                hideProgress()
                if (obs.sucess) {
                    if (obs.content != null
                        && obs.content.indRequiredAcceptedContract != null
                        && obs.content.indRequiredAcceptedContract == 1
                    ) {
                        confirmationRenewGeoclimate(obs.content)
                    }
                } else {
                    this@MainActivity.makeToast(obs.messenger!!)
                }
            })
        }
    }

    /**
     * Uses the server's messageAcceptedContract text and falls back to a local string when it is
     * null. Yes opens the contract acceptance screen, while No only closes the dialog. With No,
     * nothing records a refusal, so the prompt can come back on a later resume if the flags still
     * require acceptance.
     */
    private fun confirmationRenewGeoclimate(redirect: Redirect) {

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.txt_msg_contract_renew))
        alertDialog.setMessage(
            redirect.messageAcceptedContract ?: getString(
                R.string.txt_contract_renew
            )
        )
        alertDialog.setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
            dialog.dismiss()
            this@MainActivity.startNewActivity(AcceptContractGeoClimateActivity::class.java)
        }
        alertDialog.setNegativeButton(getString(R.string.btn_no)) { dialog, which ->
            dialog.dismiss()
        }
        val dialog: Dialog = alertDialog.create()
        dialog.show()
    }
}
