/*
 * Shows the user's settings menu and carries out the chosen action: switching farm, changing the
 * password, changing the master password, or logging out. onCreate builds the list once, and the
 * adapter's click callback hands the tapped ComboSetting to callbackClick, which dispatches on its
 * id. Switching farm is a round trip through four steps: a client picker is started for a result,
 * onActivityResult checks the returned client, confirmationChangeClient asks the user, and
 * loginWebChanceClient resets local state and opens the login screen. Logout and farm switching
 * both rebuild the database through the shared AuthViewModel and unsubscribe push topics before
 * opening LoginActivity.
 */
package br.com.raltaren.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.constants.FlagProfile
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.resource.ComboSetting
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.SettingsAdapter
import br.com.raltaren.ui.component.BackButtonComponent
import br.com.raltaren.ui.component.HeaderComponent
import br.com.raltaren.ui.consult.ClientConsultActivity
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.login.ChangePasswordActivity
import br.com.raltaren.ui.login.ChangePasswordMasterActivity
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.util.FirebaseUtils
import br.com.raltaren.ui.viewmodel.AuthViewModel
import br.com.raltaren.util.NetworkUtils
import br.com.raltaren.util.PreferencesUtils

class MainSettingsActivity : AppCompatActivity(), BackButtonInterface {
    /**
     * Set in onCreate before any dialog can appear. The logout and farm-switch paths both call
     * reCreateDatabase on it.
     */
    private lateinit var viewModelAuth: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_settings)

        viewModelAuth = ViewModelProviders.of(this).get(AuthViewModel::class.java)

        this.init()
        this.initRecycler()
    }

    /**
     * Sets the header to the settings icon and the activity title, and registers this activity as
     * the back button's callback so that onBackClick runs when it is tapped.
     */
    fun init() {
        this.findViewById<HeaderComponent>(R.id.geo_header_chart).setup(R.drawable.ic_settings, this.title.toString())

        this.findViewById<BackButtonComponent>(R.id.back_activity_button).setupCallBack(this)
    }

    fun initRecycler() {
        val context: Context = this

        findViewById<RecyclerView>(R.id.settings_list_recycler_view).layoutManager = LinearLayoutManager(context)

        val itemDecor = DividerItemDecoration(findViewById<RecyclerView>(R.id.settings_list_recycler_view).context, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.settings_list_recycler_view).addItemDecoration(itemDecor)

        // Each entry carries a fixed id that callbackClick switches on. For a GEO or ADM profile
        // the list is ids 1, 2, 3, 4; for any other profile it is 1, 2, 4. The row at position 2
        // is then logout, so dispatch must go by id and not by position.
        val data = ArrayList<ComboSetting>()
        val isRaltaRenMaster = isMasterOrAdmGeo()

        data.add(ComboSetting(1, this.getString(R.string.action_change_farm)))
        data.add(ComboSetting(2, this.getString(R.string.action_change_password)))
        if (isRaltaRenMaster) {
            data.add(ComboSetting(3, getString(R.string.action_change_password_master)))
        }
        data.add(ComboSetting(4, this.getString(R.string.action_logout)))

        val adapter = SettingsAdapter(data, context)
        findViewById<RecyclerView>(R.id.settings_list_recycler_view).adapter = adapter
        adapter.onItemClick = { it ->
            this.callbackClick(it)
        }
    }

    /**
     * True when the stored profile flag text equals the GEO or ADM flag, and only then is the
     * master password entry offered.
     */
    private fun isMasterOrAdmGeo(): Boolean {
        val profileRaltaren = PreferencesUtils.flagProfile
        val isRaltaRenMaster = FlagProfile.GEO.toString().contentEquals(profileRaltaren)
                || FlagProfile.ADM.toString().contentEquals(profileRaltaren)

        return isRaltaRenMaster
    }

    override fun onBackClick() {
        this.onBackPressed()
    }

    /**
     * Ids 1 to 3 need a network connection and show a toast instead when offline. Id 4 (logout)
     * works offline because it only asks for confirmation and clears local state. Any other id
     * does nothing.
     */
    private fun callbackClick(comboSetting: ComboSetting) {
        when (comboSetting.id) {
            1 -> {
                if (NetworkUtils.isNetworkConnected(this)) {
                    // Started for a result so that the chosen client comes back in
                    // onActivityResult under PARAM_RETURN_CLIENT_CODE.
                    startNewstartActivityForResult(
                        ClientConsultActivity::class.java,
                        ConstantsUI.PARAM_RETURN_CLIENT_CODE
                    )
                } else {
                    makeToast(
                        getString(R.string.msg_required_connection_internet)
                    )
                }
            }
            2 -> {
                if (NetworkUtils.isNetworkConnected(this)) {
                    startNewActivity(ChangePasswordActivity::class.java)
                } else {
                    makeToast(
                        getString(R.string.msg_required_connection_internet)
                    )
                }
            }
            3 -> {
                if (NetworkUtils.isNetworkConnected(this)) {
                    startNewActivity(
                        ChangePasswordMasterActivity::class.java)
                } else {
                    makeToast(
                        getString(R.string.msg_required_connection_internet)
                    )
                }
            }
            4 -> {
                this.confirmationLogout()
            }
        }
    }

    private fun confirmationLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.txt_logout))
        builder.setMessage(getString(R.string.txt_confirm_logout))
        builder.setPositiveButton(getString(R.string.btn_yes)) { dialog, _ ->
            dialog.dismiss()

            // Local data is rebuilt and push topics are dropped, then preferences are cleared.
            // This screen is finished so that Back from the login screen does not return to
            // settings.
            viewModelAuth.reCreateDatabase()

            FirebaseUtils.unsubscribeTopics()
            PreferencesUtils.clear()

            this.finish()
            startNewActivity(LoginActivity::class.java)
        }

        builder.setNegativeButton(getString(R.string.btn_no)) { dialog, _ ->
            dialog.dismiss()
        }

        val alertDlg = builder.create()
        alertDlg.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            ConstantsUI.PARAM_RETURN_CLIENT_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Stays null if the extra is missing or if reading the parcelable throws,
                    // because the exception is swallowed; a null result quietly ends the flow.
                    var comboClientResource: ComboClientResource? = null
                    try {
                        comboClientResource = data?.getParcelableExtra<ComboClientResource>(
                            ConstantsUI.PARAM_CLIENT
                        )
                    } catch (e: Exception) {
                    }

                    // Picking the farm that is already active, or one without an id, shows
                    // nothing. Only a client id different from the stored one leads to the
                    // confirmation dialog.
                    if (comboClientResource != null && comboClientResource.id != null && comboClientResource.id != PreferencesUtils.getIdClient()) {
                        this.confirmationChangeClient(comboClientResource)
                    }
                }
            }
        }
    }

    /**
     * Asks before switching, because switching discards the local database; "no" just closes the
     * dialog and keeps the current client.
     */
    private fun confirmationChangeClient(comboClientResource: ComboClientResource) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.txt_change_farm))
        builder.setMessage(getString(R.string.txt_confirm_change_farm))
        builder.setPositiveButton(getString(R.string.btn_yes)) { dialog, _ ->
            dialog.dismiss()

            this.loginWebChanceClient(comboClientResource)
        }

        builder.setNegativeButton(getString(R.string.btn_no)) { dialog, _ ->
            dialog.dismiss()
        }

        val alertDlg = builder.create()
        alertDlg.show()
    }

    /**
     * Compares the client id against the stored one again. On a difference it unsubscribes topics,
     * sets the change-login flag to true and its EUA counterpart to false, recreates the database,
     * and stores the new client code before opening LoginActivity.
     */
    private fun loginWebChanceClient(comboClientResource: ComboClientResource) {
        showProgress()

        val user = PreferencesUtils.getString(PreferencesUtils.KEY_USER)
        val password = PreferencesUtils.getString(PreferencesUtils.KEY_PASSWORD_USER)
        val idClientCurrent = PreferencesUtils.getIdClient()
        if (idClientCurrent != comboClientResource.id) {
            FirebaseUtils.unsubscribeTopics()

            PreferencesUtils.getBoolean(
                PreferencesUtils.KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION,
                false
            )
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_CHANGE_LOGIN, true)
            PreferencesUtils.putBoolean(PreferencesUtils.KEY_CHANGE_LOGIN_EUA, false)
            viewModelAuth.reCreateDatabase()

            PreferencesUtils.putCodClient(comboClientResource.id)

            startNewActivity(LoginActivity::class.java)
        } else {
            // The same client needs no reset, so the screen is simply left.
            this.onBackPressed()
        }
    }
}
