/*
 * Tests the two password-change screens: one where the logged-in user changes their own password,
 * and one where a user picks another user from a consult screen and sets that user's password.
 * Both end-to-end tests reach their screen by logging in and tapping a row of the settings list.
 * They then check the password in the server's store and the one kept in preferences. The field
 * ids in the companion object drive both typing and error collection, and the validation test
 * submits each form with one bad field at a time, expecting exactly one field error.
 */
package br.com.raltaren.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.consult.UserConsultActivity
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.ui.main.MainSettingsActivity
import br.com.raltaren.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PasswordTest : ServerTest() {

    @Test
    fun changeOwnPassword() {
        // Settings row 1 opens the own-password screen.
        val screen = start(settingsRow(1, ChangePasswordActivity::class.java))
        type(screen, OWN, "geo123", "nova456", "nova456")
        screen.findViewById<View>(R.id.change_password_button).performClick()

        awaitToast(text(R.string.msg_sucess))
        assertEquals("nova456", synchronized(server.store) { server.store.users.first { it.id == 1L }.password })
        // The new own password is also written to preferences.
        assertEquals("nova456", PreferencesUtils.getPassword())
    }

    @Test
    fun changeAnotherUsersPassword() {
        // Settings row 2 opens the screen for changing another user's password.
        val screen = start(settingsRow(2, ChangePasswordMasterActivity::class.java))
        screen.findViewById<View>(R.id.change_password_master_user_edit_text).performClick()
        // The picker opens a consult screen for a result. Its intent is kept so the result can be
        // routed back to the request that started it.
        val pick = awaitStarted(UserConsultActivity::class.java)
        val consult = start(pick)
        val users = consult.findViewById<RecyclerView>(R.id.user_consult_list_recycler_view)
        // The list first shows 2 users; typing "mar" filters it down to 1.
        awaitRows(users, 2)
        consult.findViewById<EditText>(R.id.user_consult_search_edit_text).setText("mar")
        awaitRows(users, 1)
        tapRow(users, 0)
        // Robolectric does not deliver the picked result by itself, so the consult screen's result
        // code and intent are passed back to the master screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(consult).resultCode, shadowOf(consult).resultIntent)
        assertEquals("Mariana Souza Lima", screen.findViewById<EditText>(R.id.change_password_master_user_edit_text).text.toString())
        // MASTER.drop(1) skips the user picker, leaving the new and confirm fields for the two
        // values.
        type(screen, MASTER.drop(1), "nova789", "nova789")
        screen.findViewById<View>(R.id.change_password_master_button).performClick()

        awaitToast(text(R.string.msg_sucess))
        assertEquals("nova789", synchronized(server.store) { server.store.users.first { it.id == 2L }.password })
        // Changing another user's password leaves the logged-in user's saved password unchanged.
        assertEquals("geo123", PreferencesUtils.getPassword())
    }

    @Test
    fun passwordFormsCheckTheirFields() {
        val own = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        assertEquals(text(R.string.msg_required_password_old), submit(own, "", "a", "a"))
        assertEquals(text(R.string.msg_required_password_new), submit(own, "x", "", "a"))
        assertEquals(text(R.string.msg_required_password_confirm), submit(own, "x", "a", ""))
        assertEquals(text(R.string.msg_invalid_password_new_dif_password_confirm), submit(own, "x", "a", "b"))

        val master = Robolectric.buildActivity(ChangePasswordMasterActivity::class.java).setup().get()
        // With no user picked, only the user field is flagged, even though both passwords match.
        assertEquals(text(R.string.msg_required_user), submit(master, "a", "a"))
        val user = ComboUserResource().apply { id = 2L; name = "Mariana Souza Lima" }
        master.findViewById<View>(R.id.change_password_master_user_edit_text).performClick()
        // The pick arrives as a hand-built RESULT_OK intent carrying a ComboUserResource, so the
        // consult list is never loaded.
        shadowOf(master).receiveResult(awaitStarted(UserConsultActivity::class.java), Activity.RESULT_OK, Intent().putExtra(ConstantsUI.PARAM_USER, user))
        assertEquals(text(R.string.msg_required_password_new), submit(master, "", "a"))
        assertEquals(text(R.string.msg_required_password_confirm), submit(master, "a", ""))
        assertEquals(text(R.string.msg_invalid_password_new_dif_password_confirm), submit(master, "a", "b"))
    }

    /** Logs in as the GEO user, taps the settings row and gives the screen it starts. */
    private fun settingsRow(position: Int, type: Class<out Activity>): Intent {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        awaitStarted(MainActivity::class.java)
        val settings = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        tapRow(settings.findViewById(R.id.settings_list_recycler_view), position)
        return awaitStarted(type)
    }

    /**
     * zip stops at the shorter list, so passing fewer values than fields leaves the trailing
     * fields untouched.
     */
    private fun type(screen: Activity, fields: List<Int>, vararg values: String) =
        fields.zip(values).forEach { (id, value) -> screen.findViewById<EditText>(id).setText(value) }

    /** Types the passwords, taps the form's button and gives the one error it shows. */
    private fun submit(screen: Activity, vararg values: String): CharSequence? {
        // The screen's class decides which fields and button are used. For the master form, the
        // values skip the user picker.
        val own = screen is ChangePasswordActivity
        type(screen, if (own) OWN else MASTER.drop(1), *values)
        screen.findViewById<View>(if (own) R.id.change_password_button else R.id.change_password_master_button).performClick()
        // Every id from both lists is looked up, and ids missing from this screen give null and
        // are dropped. single() then fails the test unless exactly one field shows an error.
        return (OWN + MASTER).mapNotNull { screen.findViewById<EditText>(it)?.error }.single()
    }

    companion object {
        /**
         * Fields of the own-password form, in order: old, new, confirm.
         */
        val OWN = listOf(R.id.change_password_password_old_edit_text, R.id.change_password_new_password_edit_text, R.id.change_password_confirm_password_edit_text)
        /**
         * Fields of the master form, in order: the user picker, then new and confirm.
         */
        val MASTER = listOf(R.id.change_password_master_user_edit_text, R.id.change_password_master_new_password_edit_text, R.id.change_password_master_confirm_password_edit_text)
    }
}
