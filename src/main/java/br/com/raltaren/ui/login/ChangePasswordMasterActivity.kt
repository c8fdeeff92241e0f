/*
 * Sets a new password for a user picked from another screen. Tapping the user field opens
 * UserConsultActivity for a result, and onActivityResult stores the returned ComboUserResource and
 * shows its name. validate requires that selection plus matching new and confirm passwords. Only
 * then does changePassword send the user id and a ChangePasswordVO through
 * UserViewModel.changePasswordMaster. When the chosen user matches the id in PreferencesUtils, the
 * saved password is updated too; the screen then closes.
 */
package br.com.raltaren.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.raltaren.R
import br.com.raltaren.resource.ChangePasswordVO
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.consult.UserConsultActivity
import br.com.raltaren.ui.util.hideKeyboard
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.util.startNewstartActivityForResult
import br.com.raltaren.ui.viewmodel.UserViewModel
import br.com.raltaren.util.PreferencesUtils
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_change_password_master.*

class ChangePasswordMasterActivity : AppCompatActivity() {

    // Null until a user comes back from UserConsultActivity; validate blocks the request while it
    // is null.
    private var comboUserResource: ComboUserResource? = null
    private lateinit var viewModel: UserViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password_master)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        // The user field acts as a picker: tapping it launches the search screen, and the answer
        // arrives in onActivityResult under PARAM_RETURN_USER_CODE.
        change_password_master_user_edit_text.setOnClickListener {
            hideKeyboard()

            startNewstartActivityForResult(UserConsultActivity::class.java, ConstantsUI.PARAM_RETURN_USER_CODE)
        }

        change_password_master_button.setOnClickListener {
            hideKeyboard()

            changePassword()
        }
    }

    private fun changePassword() {
        if (validate()) {
            showProgress()

            val vo = ChangePasswordVO()
            // No current password is sent here, unlike the self-service screen; only the new value
            // and its confirmation go out.
            vo.newPassword = change_password_master_new_password_edit_text.text.toString()
            vo.newPasswordConfirm = change_password_master_confirm_password_edit_text.text.toString()

            viewModel.changePasswordMaster(comboUserResource?.id!!, vo).observe(this, Observer {
                hideProgress()

                if (it.sucess) {

                    // Compares the chosen user's id with the signed-in user's id. Only when they
                    // match is the stored password replaced, so changing another user's password
                    // leaves the local credentials untouched.
                    if (comboUserResource?.id?.equals(PreferencesUtils.idUser)!!) {
                        PreferencesUtils.putString(PreferencesUtils.KEY_PASSWORD_USER, change_password_master_new_password_edit_text.text.toString())
                    }

                    makeToast(getString(R.string.msg_sucess))

                    super.onBackPressed()

                } else {
                    makeToast(it.messenger!!)
                }
            })
        }
    }

    // The user selection is checked first, so an empty form shows only the user error; then the
    // same emptiness and match checks apply as on the self-service screen.
    fun validate(): Boolean {
        change_password_master_new_password_edit_text.error = null
        change_password_master_confirm_password_edit_text.error = null
        change_password_master_user_edit_text.error = null

        if (comboUserResource == null) {
            change_password_master_user_edit_text.error = getString(R.string.msg_required_user)
            return false
        }

        if (change_password_master_new_password_edit_text.text.toString().isEmpty()) {
            change_password_master_new_password_edit_text.error = getString(R.string.msg_required_password_new)
            return false
        }

        if (change_password_master_confirm_password_edit_text.text.toString().isEmpty()) {
            change_password_master_confirm_password_edit_text.error = getString(R.string.msg_required_password_confirm)
            return false
        }

        if (!change_password_master_new_password_edit_text.text.toString().contentEquals(change_password_master_confirm_password_edit_text.text.toString())) {
            change_password_master_confirm_password_edit_text.error = getString(R.string.msg_invalid_password_new_dif_password_confirm)
            return false
        }

        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result for the user-picker request with RESULT_OK changes the selection; a
        // cancelled search keeps any earlier choice.
        if (requestCode == ConstantsUI.PARAM_RETURN_USER_CODE) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                try {
                    // If data is null or the extra is missing, the cast to a non-null type throws,
                    // and the catch turns that into a cleared selection.
                    comboUserResource = data?.getParcelableExtra(ConstantsUI.PARAM_USER) as ComboUserResource
                } catch (exception: Exception) {
                    comboUserResource = null
                }

                // Keeps the visible text in step with the field: the picked name, or empty text
                // when nothing usable came back.
                if (comboUserResource != null) {
                    change_password_master_user_edit_text.setText(comboUserResource?.name)
                } else {
                    change_password_master_user_edit_text.setText("")
                }
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes to the declared parent activity.
                NavUtils.navigateUpFromSameTask(this)

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
