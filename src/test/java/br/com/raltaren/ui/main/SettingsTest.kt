/*
 * Checks the settings screen reached from the main menu: changing the farm through client search,
 * the header and row labels with the back button, and how the rows behave when no network is
 * active. The farm-change test follows a whole round trip. The settings list opens a client
 * search, the search's result is handed back by hand, and a confirmation dialog recreates the
 * local database. The app then returns through login to a main menu for the picked client. A
 * separate test runs the client adapter's filter on its own list, without the server.
 */
package br.com.raltaren.ui.main

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.ServerTest
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.ui.adapter.ClientAdapter
import br.com.raltaren.ui.consult.ClientConsultActivity
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingsTest : ServerTest() {

    @Test
    fun changeFarmRecreatesTheDatabaseAndLogsInAsThePickedClient() {
        val first = loginToMainMenu()
        // The main menu's sync to the device must be announced before settings is opened.
        awaitToast(text(R.string.msg_sincronization_to_android))
        shadowOf(first).clickMenuItem(R.id.menu_settings)
        val settings = start(awaitStarted(MainSettingsActivity::class.java))
        tapRow(settings.findViewById(R.id.settings_list_recycler_view), 0)

        val pick = awaitStarted(ClientConsultActivity::class.java)
        val consult = start(pick)
        val clients = consult.findViewById<RecyclerView>(R.id.client_consult_list_recycler_view)
        awaitRows(clients, 2)
        consult.findViewById<TextView>(R.id.client_consult_search_edit_text).text = "boa"
        awaitRows(clients, 1)
        tapRow(clients, 0)
        // Robolectric does not carry an activity result from one activity to another by itself, so
        // the consult screen's result code and intent are passed to settings here, and the
        // confirmation dialog is read only afterwards.
        shadowOf(settings).receiveResult(pick, shadowOf(consult).resultCode, shadowOf(consult).resultIntent)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        start(awaitStarted(LoginActivity::class.java))
        val main = start(awaitStarted(MainActivity::class.java))
        assertEquals("Fazenda Boa Esperança", main.findViewById<TextView>(R.id.txt_farm_name_main).text)
        // After the farm change, only pluviometers 4 and 5 remain in the rebuilt database. Sorting
        // the ids makes the check independent of row order.
        Device.waitUntil { RaltarenApplication.database!!.pluviometerDao().getAllPluviometers().map { it.id }.sorted() == listOf(4L, 5L) }
        // The server ends with two device records, for client 1 and then client 2, in that order.
        assertEquals(listOf(1L, 2L), synchronized(server.store) { server.store.devices.map { it.idClient } })
    }

    @Test
    fun clientSearchPassesOverAClientWithoutAFarmName() {
        // The first client has no farmName, so filtering by "fazenda" must pass over it without
        // failing and keep only the second.
        val clients = listOf(ComboClientResource().apply { name = "Agropecuária Santa Clara Ltda" },
            ComboClientResource().apply { name = "Boa Esperança Agrícola S.A."; farmName = "Fazenda Boa Esperança" })
        val adapter = ClientAdapter(clients, RuntimeEnvironment.getApplication())
        adapter.filter.filter("fazenda")
        // Filter.filter works off the calling thread, so the item count is awaited rather than
        // asserted at once.
        Device.waitUntil { adapter.itemCount == 1 }
    }

    @Test
    fun headerRowsOfTheProfileAndBackButton() {
        typeLogin("mariana.lima@santaclara.example", "cli123")
        awaitStarted(MainActivity::class.java)
        val settings = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()

        assertEquals(text(R.string.menu_settings), settings.findViewById<TextView>(R.id.component_header_title).text)
        val rows = settings.findViewById<RecyclerView>(R.id.settings_list_recycler_view)
        // The labels are compared against every row the adapter holds, so this also checks that
        // there are exactly these three rows, in this order.
        assertEquals(listOf(R.string.action_change_farm, R.string.action_change_password, R.string.action_logout).map { text(it) },
            (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.setting_text_view).text })
        // The back control is the first child of the back_activity_button group, and clicking it
        // must finish the screen.
        settings.findViewById<ViewGroup>(R.id.back_activity_button).getChildAt(0).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun offlineOnlyLogoutWorks() {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        awaitStarted(MainActivity::class.java)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The default network is marked inactive so that the settings rows see the device as
        // offline.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val settings = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        val rows = settings.findViewById<RecyclerView>(R.id.settings_list_recycler_view)
        // Toasts left over from login and the main menu are cleared, so only those raised by the
        // taps below are counted.
        ShadowToast.reset()

        (0..2).forEach { tapRow(rows, it) }
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(text(R.string.msg_required_connection_internet), ShadowToast.getTextOfLatestToast())
        assertNull(application.peekNextStartedActivity())
        // The fourth row, once its dialog is confirmed, returns to login and clears the stored
        // user key and token even while offline.
        tapRow(rows, 3)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitStarted(LoginActivity::class.java)
        assertNull(PreferencesUtils.getUserKey())
        assertNull(PreferencesUtils.token)
    }
}
