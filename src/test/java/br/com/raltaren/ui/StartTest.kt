/*
 * Checks the launch path. StartApp.launch resolves the manifest's launcher activity, which must be
 * the splash screen showing the version. After five seconds on Robolectric's clock, the splash
 * starts the login screen and finishes itself.
 */
package br.com.raltaren.ui

import android.widget.TextView
import br.com.raltaren.R
import br.com.raltaren.StartApp
import br.com.raltaren.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensLoginAfterFiveSeconds() {
        val splash = StartApp.launch()
        assertTrue(splash is FullscreenActivity)
        val version = splash.findViewById<TextView>(R.id.number_version_text_view).text.toString()
        // The version text must end with a space and then 2.1.02.
        assertTrue(version.endsWith(" 2.1.02"))
        val application = shadowOf(RuntimeEnvironment.getApplication())

        // Nothing has started after four seconds, so the delay is not shorter than five. The next
        // second crosses it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(application.peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val next = application.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(StartApp.start(next) is LoginActivity)
        assertTrue(splash.isFinishing)
    }
}
