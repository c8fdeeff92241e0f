/*
 * Requests a password reset for an e-mail address through AuthViewModel. Tapping the email field's
 * right drawable clears its text. The button runs validate and, when the field is non-empty,
 * _forgotPassword sends the request and observes the result. Success wipes all stored preferences
 * and opens LoginActivity; failure shows the server message, if any, followed by a fixed
 * invalid-user message.
 */
package br.com.raltaren.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.onRightDrawableClicked
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewActivity
import br.com.raltaren.ui.viewmodel.AuthViewModel
import br.com.raltaren.util.PreferencesUtils
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : AppCompatActivity() {

    private lateinit var viewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_password)

        // Tapping the trailing icon empties the field.
        forgot_password_email_edit_input.onRightDrawableClicked {
            it.text!!.clear()
        }

        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)

        forgot_password_button.setOnClickListener {
            forgotPassword()
        }

    }

    // Keeps the guard apart from the request, so _forgotPassword only runs with a non-empty
    // address.
    private fun forgotPassword() {
        if (validate()) {
            _forgotPassword()
        }
    }

    private fun _forgotPassword() {
        showProgress()

        viewModel.forgotPassword(forgot_password_email_edit_input.text.toString()).observe(this, Observer {
            if (it.sucess) {

                makeToast(getString(R.string.msg_sucess))

                hideProgress()

                // Clearing preferences drops any saved session data before the login screen opens.
                PreferencesUtils.clear()

                startNewActivity(LoginActivity::class.java)
            } else {
                hideProgress()

                // Both toasts may be queued: the server message when present, then the fixed one.
                if (it.messenger != null){
                    makeToast(it.messenger!!)
                }

                makeToast(getString(R.string.msg_invalid_user_or_password))
            }
        })
    }

    // Checks only for emptiness; no format check on the address is made here.
    fun validate(): Boolean {

        if (forgot_password_email_edit_input.text.toString().isEmpty()) {
            forgot_password_email_edit_input.error = getString(R.string.msg_required_email)
            return false
        }

        return true
    }

}
