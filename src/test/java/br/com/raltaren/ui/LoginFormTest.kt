/*
 * Checks the login screen's own validation, with no server involved. Tapping the button with both
 * fields empty flags only the e-mail. Once an e-mail is typed, the next tap flags the password.
 * Each error is compared with the app's string resources.
 */
package br.com.raltaren.ui

import android.widget.Button
import br.com.raltaren.R
import br.com.raltaren.ui.login.LoginActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginFormTest {

    @Test
    fun emptyEmailThenEmptyPasswordShowTheirMessages() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val email = login.findViewById<TextInputEditText>(R.id.login_email_edit_input)
        val password = login.findViewById<TextInputEditText>(R.id.login_password_edit_text)
        val button = login.findViewById<Button>(R.id.login_button)

        button.performClick()
        assertEquals(login.getString(R.string.msg_required_email), email.error)
        // The password is not flagged while the e-mail is missing, so validation stops at the
        // first empty field.
        assertNull(password.error)

        email.setText("ana@fazenda.example")
        button.performClick()
        assertEquals(login.getString(R.string.msg_required_password), password.error)
    }
}
