/*
 * Lets the signed-in user change their own password. The button hides the keyboard, then validate
 * checks the three fields in order; only after that is a ChangePasswordVO built and sent through
 * UserViewModel. The returned LiveData is observed with this activity as lifecycle owner, so the
 * result handler runs only while the screen is alive. On success the new password is written to
 * PreferencesUtils and the screen closes; on failure the server message is shown as a toast. The
 * action-bar home button navigates up to the parent activity.
 */
package br.com.raltaren.ui.login

import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.resource.ChangePasswordVO
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.UserViewModel
import br.com.raltaren.util.PreferencesUtils
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : AppCompatActivity() {

    private lateinit var viewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // ViewModelProviders scopes the instance to this activity, so it survives configuration
        // changes; it is set before any click listener can fire.
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        change_password_button.setOnClickListener {
            hideKeyboard()

            changePassword()
        }
    }

    private fun changePassword() {
        if (validate()) {
            showProgress()

            // Fields are copied as typed; validate has already ensured that all three are
            // non-empty and that the two new values match.
            val vo = ChangePasswordVO()
            vo.password = change_password_password_old_edit_text.text.toString()
            vo.newPassword = change_password_new_password_edit_text.text.toString()
            vo.newPasswordConfirm = change_password_confirm_password_edit_text.text.toString()

            // showProgress ran before the request, so hideProgress is the first step whatever the
            // outcome.
            viewModel.changePassword(vo).observe(this, Observer {
                hideProgress()

                if (it.sucess) {
                    // Keeps the locally stored credential in step with the server, reading the
                    // field again at result time.
                    PreferencesUtils.putString(PreferencesUtils.KEY_PASSWORD_USER, change_password_new_password_edit_text.text.toString())

                    makeToast(getString(R.string.msg_sucess))

                    // Calls the superclass back behaviour directly, which finishes this screen and
                    // returns to the previous one.
                    super.onBackPressed()

                } else {
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    // Old errors are cleared first so only the current failure shows, and the checks stop at the
    // first failing field. For example, new "abc" with confirm "abd" passes the emptiness checks
    // but fails contentEquals, so the error lands on the confirm field.
    fun validate(): Boolean {
        change_password_password_old_edit_text.error = null
        change_password_new_password_edit_text.error = null
        change_password_confirm_password_edit_text.error = null


        if (change_password_password_old_edit_text.text.toString().isEmpty()) {
            change_password_password_old_edit_text.error = getString(R.string.msg_required_password_old)
            return false
        }

        if (change_password_new_password_edit_text.text.toString().isEmpty()) {
            change_password_new_password_edit_text.error = getString(R.string.msg_required_password_new)
            return false
        }

        if (change_password_confirm_password_edit_text.text.toString().isEmpty()) {
            change_password_confirm_password_edit_text.error = getString(R.string.msg_required_password_confirm)
            return false
        }

        if (!change_password_new_password_edit_text.text.toString().contentEquals(change_password_confirm_password_edit_text.text.toString())) {
            change_password_confirm_password_edit_text.error = getString(R.string.msg_invalid_password_new_dif_password_confirm)
            return false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Navigates up to the declared parent activity rather than just finishing.
                NavUtils.navigateUpFromSameTask(this)

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
