/*
 * Drives the login flows against the test server that ServerTest supplies, then checks both the
 * app's local state (preferences, database, started screens, toasts) and the server's in-memory
 * store. Every read of server.store is done inside a block synchronized on the store, because the
 * server handles requests on other threads. The connectivity helpers switch Robolectric's shadow
 * network on and off. This lets one test move between online login and the offline check against
 * the user synced into the local database. The last test sends canned error bodies straight into a
 * BaseCallback, with no server involved.
 */
package br.com.raltaren.ui.login

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import android.widget.TextView
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.Device
import br.com.raltaren.ServerTest
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.Response
import java.lang.reflect.Proxy

class LoginTest : ServerTest() {

    @Test
    fun onlineLoginThenAutomaticLoginOnNextStart() {
        val main = loginToMainMenu()

        assertEquals("Fazenda Santa Clara", main.findViewById<TextView>(R.id.txt_farm_name_main).text)
        assertEquals("GEO", PreferencesUtils.flagProfile)
        // single() fails the test unless the login created exactly one session on the server.
        val session = synchronized(server.store) { server.store.sessions.values.single() }
        assertEquals(PreferencesUtils.token!!.access_token, session.accessToken)
        assertEquals(PreferencesUtils.getFirebaseToken(), session.tokenFirebase)
        // The map layer is kept Base64 encoded in preferences. Decoding it with the same DEFAULT
        // flag and finding a "<kml" tag shows the stored bytes are KML text.
        assertTrue(String(Base64.decode(PreferencesUtils.getString(PreferencesUtils.KEY_KML_BASE64), Base64.DEFAULT)).contains("<kml"))
        val device = synchronized(server.store) { server.store.devices.single() }
        // The device id the server assigned must match both the row in the local database and the
        // id kept in preferences.
        assertEquals(device.id, RaltarenApplication.database!!.deviceDao().finOne()!!.id)
        assertEquals(device.id, PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE))

        // Starting the login screen again acts as the next launch: with a token already saved, it
        // should go straight to MainActivity. The device count staying at 1 shows no second device
        // was registered.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        awaitStarted(MainActivity::class.java)
        assertEquals(1, synchronized(server.store) { server.store.devices.size })
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        typeLogin("carlos.ferreira@geoodrone.example", "errada")
        awaitToast("Usuário ou senha inválidos")
        // A null nextStartedActivity means the rejected login opened no screen, and the token
        // stays null because nothing was saved.
        assertNull(application.nextStartedActivity)
        assertNull(PreferencesUtils.token)
    }

    @Test
    fun offlineLoginChecksTheSyncedUser() {
        // No online login has happened yet, so no user is synced and offline login must refuse
        // even correct credentials.
        offline()
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_user_or_password))
        assertNull(application.nextStartedActivity)
        // Clearing the shadow's toasts makes the next awaitToast wait for a fresh message instead
        // of matching the one already shown.
        ShadowToast.reset()
        // A 21-digit login is refused offline as well.
        typeLogin("123456789012345678901", "geo123")
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_user_or_password))

        online()
        // An online login syncs the user into the local database. Waiting for user 1 to appear
        // makes sure the sync has landed before the network is turned off.
        loginToMainMenu()
        Device.waitUntil { RaltarenApplication.database!!.userDao().findById(1L) != null }
        offline()
        ShadowToast.reset()
        // Offline, this numeric login matches the synced user, so the main screen opens and the
        // offline-login notice is shown.
        typeLogin("52998224725", "geo123")
        awaitStarted(MainActivity::class.java)
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.msg_login_offline)))
    }

    @Test
    fun forgotPasswordAsksTheServerAndReturnsToLogin() {
        PreferencesUtils.putString(PreferencesUtils.KEY_USER, "antigo@fazenda.example")
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.forgot_password_email_edit_input).text = "mariana.lima@santaclara.example"
        screen.findViewById<android.view.View>(R.id.forgot_password_button).performClick()

        awaitStarted(LoginActivity::class.java)
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.msg_sucess)))
        assertEquals(listOf(2L), synchronized(server.store) { server.store.passwordResets.map { it.idUser } })
        assertNull(PreferencesUtils.getUserKey())
    }

    @Test
    fun serverErrorTextIsReadFromAMessengerOrAPlainStringBody() {
        val shown = mutableListOf<String?>()
        val callback = object : BaseCallback<Void>() {
            override fun onSuccess(response: Void?) {}
            override fun onError(messenger: Messenger) { shown += messenger.messages.map { it.msg } }
        }
        // A dynamic proxy serves as the Call argument, and any method called on it returns null.
        val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<Void>
        // Three 400 bodies are sent: a Messenger JSON with one message, a bare JSON string, and a
        // Messenger with an empty list. The expected list shows the first two yield their text,
        // while the empty list falls back to the generic connection-failure message.
        listOf("{\"messages\":[{\"level\":3,\"msg\":\"Usuário bloqueado\"}]}", "\"Usuário bloqueado\"", "{\"messages\":[]}").forEach {
            callback.onResponse(call, Response.error(400, ResponseBody.create(MediaType.get("application/json"), it)))
        }
        assertEquals(listOf("Usuário bloqueado", "Usuário bloqueado", "Não foi possível se conectar ao servidor"), shown)
    }

    /**
     * Shadow of the system ConnectivityManager. setDefaultNetworkActive changes whether the
     * default network reads as active.
     */
    private fun connectivity() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    private fun offline() = connectivity().setDefaultNetworkActive(false)

    private fun online() = connectivity().setDefaultNetworkActive(true)
}
