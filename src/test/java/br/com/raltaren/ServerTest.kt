package br.com.raltaren

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.vo.MainModel
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

/**
 * Tests of jobs that talk to the server: each starts the server stand-in on a free port with the
 * seed file and points the app at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    lateinit var server: StubServer

    val application: ShadowApplication
        get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        // FileProvider keeps the folders it first saw; Robolectric gives each test new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = StubServer(File("stubs/server/seed.json"), 0)
        server.start()
        Device.pointAt("http://127.0.0.1:${server.port}/")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Types the e-mail and password on the login screen and taps the button. */
    fun typeLogin(email: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.login_email_edit_input).text = email
        login.findViewById<TextView>(R.id.login_password_edit_text).text = password
        login.findViewById<View>(R.id.login_button).performClick()
        return login
    }

    /** Logs in as the seed's GEO user and opens the main menu it starts. */
    fun loginToMainMenu(): MainActivity {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        return start(awaitStarted(MainActivity::class.java)) as MainActivity
    }

    fun awaitStarted(type: Class<out Activity>): Intent {
        Device.waitUntil { application.peekNextStartedActivity() != null }
        val intent = application.nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    fun start(intent: Intent): Activity = StartApp.start(intent)

    fun awaitToast(text: String) = Device.waitUntil { ShadowToast.showedToast(text) }

    fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Taps the entry with that icon in a menu grid (the grids dispatch by icon). */
    fun tapEntry(screen: Activity, grid: Int, icon: Int) {
        val view = screen.findViewById<GridView>(grid)
        val at = (0 until view.count).first { (view.getItemAtPosition(it) as MainModel).imageResource == icon }
        view.performItemClick(view.getChildAt(at), at, 0)
    }

    /** Types into the field and picks its one suggestion with the keys, down then enter, as a user would. */
    fun pickSuggestion(field: AutoCompleteTextView, text: String) {
        field.setText(text)
        Device.waitUntil { field.adapter.count == 1 }
        field.showDropDown()
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER)) {
            Device.waitUntil { true }
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
    }

    /** Waits until the list shows that many rows. */
    fun awaitRows(list: RecyclerView, count: Int) = Device.waitUntil { list.adapter?.itemCount == count }

    fun tapRow(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
