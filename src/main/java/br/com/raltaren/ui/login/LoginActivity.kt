/*
 * Runs sign-in for the app. onCreate wires the field clear icons and the buttons, requests a
 * Firebase instance token if none is stored, and then calls autoLogin with values kept in
 * PreferencesUtils. login validates the form and picks loginWeb when the network is up, or
 * loginMobile when it is not. Both paths observe LiveData from AuthViewModel and, on success,
 * cache the device id, open MainActivity and finish this screen. loginWeb also stores the typed
 * credentials and the returned content, requests a KML file through ClientViewModel, and may wait
 * for an install step before moving on.
 */
package br.com.raltaren.ui.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.service.DeviceService
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onRightDrawableClicked
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.AuthViewModel
import br.com.raltaren.ui.viewmodel.ClientViewModel
import br.com.raltaren.util.NetworkUtils
import br.com.raltaren.util.PreferencesUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_login.*
import java.util.logging.Logger

class LoginActivity : AppCompatActivity() {

    /**
     * Provides the login LiveData, the isInstallDevice flag and installService. It is assigned in
     * onCreate before autoLogin can reach any login path.
     */
    private lateinit var viewModel: AuthViewModel
    private lateinit var logger: Logger
    /**
     * Used only by findKml.
     */
    private lateinit var viewModelClient: ClientViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        logger = Logger.getLogger(LoginActivity::class.java.name)

        // Tapping the right drawable clears that field. The !! assumes the field's text is
        // non-null.
        login_email_edit_input.onRightDrawableClicked {
            it.text!!.clear()
        }

        login_password_edit_text.onRightDrawableClicked {
            it.text!!.clear()
        }

        // Both view models must be set before autoLogin runs at the end of onCreate, because the
        // login paths read these lateinit fields.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        viewModelClient = ViewModelProviders.of(this).get(ClientViewModel::class.java)

        // The token request is asynchronous, so the token may not be saved yet when autoLogin runs
        // below.
        configTokenFirebase()
        login_button.setOnClickListener {
            login()
        }

        forgot_password_button.setOnClickListener {
            startNewActivity(ForgotPasswordActivity::class.java)
        }

        // This runs last so the views, listeners and view models are ready before login can be
        // triggered.
        autoLogin()
    }

    /**
     * Requests a token only when none is stored. A failed task or a null token leaves preferences
     * unchanged, and any exception thrown while starting the request is swallowed.
     */
    private fun configTokenFirebase() {
        try {
            if (PreferencesUtils.getFirebaseToken() == null) {
                FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            return@OnCompleteListener
                        }

                        val token = task.result?.token

                        if (token != null) {
                            PreferencesUtils.saveFirebaseToken(token)
                        }
                    })
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Fills both fields and calls login only when the stored user key is non-null and non-empty.
     * If the stored password is empty, validate stops the attempt and shows the password error.
     */
    private fun autoLogin() {
        var user = PreferencesUtils.getUserKey()
        val password = PreferencesUtils.getPassword()
        user?.let {
            if (user!!.isNotEmpty()) {
                login_email_edit_input.setText(it)
                login_password_edit_text.setText(password)
                login()
            }
        }
    }

    /**
     * Validation gates both paths. The network check alone decides between web and mobile login,
     * and each choice is announced with a toast first.
     */
    private fun login() {
        if (validate()) {
            if (NetworkUtils.isNetworkConnected(this)) {
                // Resets this key to 0 on every online attempt, before the web login has returned
                // and whether or not it succeeds.
                PreferencesUtils.putLong(
                    PreferencesUtils.KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE,
                    0
                )
                makeToast(
                    getString(R.string.msg_login_online)
                )

                loginWeb()

            } else {
                makeToast(
                    getString(R.string.msg_login_offline)
                )
                loginMobile()
            }
        }
    }

    /**
     * Shows progress until the observer fires. On success it caches the device id and starts
     * MainActivity without the indLogin extra that web logins add. On failure the user stays here
     * with the generic invalid-credentials message.
     */
    private fun loginMobile() {
        showProgress()
        viewModel.loginMobile(
            login_email_edit_input.text.toString(),
            login_password_edit_text.text.toString()
        ).observe(this, Observer {
            if (it.sucess) {
                setDeviceCache()
                hideProgress()
                makeToast(
                    getString(R.string.msg_sucess_login)
                )
                startActivity(Intent(applicationContext, MainActivity::class.java))
                finish()
            } else {
                makeToast(
                    getString(R.string.msg_invalid_user_or_password)
                )
                hideProgress()
            }
        })
    }

    /**
     * The two branches differ only in whether the stored client code is passed to loginWeb and in
     * how failure messages are chosen. Any change to the success handling must be made in both.
     */
    private fun loginWeb() {
        showProgress()
        var clientId = PreferencesUtils.getCodClient()
        if (clientId == null) {
            viewModel.loginWeb(
                login_email_edit_input.text.toString(),
                login_password_edit_text.text.toString()
            ).observe(this, Observer {
                if (it.sucess) {
                    hideProgress()
                    // Credentials are saved before the install step, so they stay stored even if
                    // installService later fails.
                    PreferencesUtils.putString(
                        PreferencesUtils.KEY_USER,
                        login_email_edit_input.text.toString()
                    );
                    PreferencesUtils.putString(
                        PreferencesUtils.KEY_PASSWORD_USER,
                        login_password_edit_text.text.toString()
                    );

                    // Persists the content returned by the web login.
                    PreferencesUtils.put(it.content)

                    // Runs before the install check and does not wait for a result. Synchronous
                    // exceptions are ignored inside findKml.
                    findKml()

                    // When an install is needed, navigation waits for installService. A failed
                    // result only hides progress and leaves the user on this screen with no
                    // message.
                    if (viewModel.isInstallDevice) {
                        showProgress()

                        viewModel.installService().observe(this, Observer {result ->
                            hideProgress()

                            if (!result.sucess) return@Observer;

                            setDeviceCache()
                            makeToast(
                                getString(R.string.msg_sucess_login)
                            )
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            // indLogin marks that MainActivity was reached through a web login.
                            intent.putExtra("indLogin", true)
                            startActivity(intent)
                            finish()
                        })

                    } else {
                        setDeviceCache()
                        makeToast(
                            getString(R.string.msg_sucess_login)
                        )
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("indLogin", true)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    hideProgress()
                    // A message from the response takes priority over the generic
                    // invalid-credentials text.
                    if(it.messenger != null) {
                        makeToast(
                            it.messenger!!
                        )
                    } else {
                        makeToast(
                            getString(R.string.msg_invalid_user_or_password)
                        )
                    }
                }
            })
        } else {
            viewModel.loginWeb(
                login_email_edit_input.text.toString(),
                login_password_edit_text.text.toString(),
                clientId
            ).observe(this, Observer {
                if (it.sucess) {
                    hideProgress()
                    PreferencesUtils.putString(
                        PreferencesUtils.KEY_USER,
                        login_email_edit_input.text.toString()
                    );
                    PreferencesUtils.putString(
                        PreferencesUtils.KEY_PASSWORD_USER,
                        login_password_edit_text.text.toString()
                    );

                    PreferencesUtils.put(it.content)

                    findKml()

                    if (viewModel.isInstallDevice) {
                        showProgress()

                        viewModel.installService().observe(this, Observer {result ->
                            hideProgress()

                            if (!result.sucess) return@Observer;

                            setDeviceCache()
                            makeToast(
                                getString(R.string.msg_sucess_login)
                            )
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            intent.putExtra("indLogin", true)
                            startActivity(intent)
                            finish()
                        })

                    } else {
                        setDeviceCache()
                        makeToast(
                            getString(R.string.msg_sucess_login)
                        )
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        intent.putExtra("indLogin", true)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    // Unlike the branch without a client code, this one always shows the generic
                    // message and ignores any message in the response.
                    hideProgress()
                    makeToast(
                        getString(R.string.msg_invalid_user_or_password)
                    )
                }
            })
        }
    }

    /**
     * Looks up the device through a new DeviceService and stores its id. Nothing is stored when no
     * device is found, and the !! throws if the found device has a null id.
     */
    private fun setDeviceCache() {
        DeviceService().findDevice()?.let {
            PreferencesUtils.putLong(PreferencesUtils.KEY_ID_DEVICE, it.id!!);
        }
    }

    /**
     * Exceptions thrown synchronously by getKmlFile are swallowed, so a KML failure never blocks
     * login.
     */
    private fun findKml() {
        try {
            viewModelClient.getKmlFile()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Checks email first, then password. It sets an error only on the first empty field and
     * returns false. Whitespace-only input passes, since isEmpty does not trim.
     */
    fun validate(): Boolean {
        if (login_email_edit_input.text.toString().isEmpty()) {
            login_email_edit_input.error =
                getString(R.string.msg_required_email)
            return false
        }

        if (login_password_edit_text.text.toString().isEmpty()) {
            login_password_edit_text.error =
                getString(R.string.msg_required_password)
            return false
        }
        return true
    }
}
