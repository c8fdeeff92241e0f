/*
 * Drives sync end to end against the local server. Each test logs in through the login screen,
 * opens the main menu, and then checks what the app stores and what the server receives.
 * mainMenuSyncedAMomentAgo records the last sync as now, so the menu does not sync by itself and
 * the test decides when sync runs through tapSync. The cases are: a manual sync that fills the
 * database and subscribes to messaging topics, then a logout that undoes both; pending readings
 * sent when the menu starts; and a sync that fails because the server is down.
 */
package br.com.raltaren

import android.widget.GridView
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.ui.main.MainSettingsActivity
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.content.DialogInterface

class SyncTest : ServerTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun manualSyncBringsTheFarmDataAndSubscribesTopicsUntilLogout() {
        val main = mainMenuSyncedAMomentAgo()
        val database = RaltarenApplication.database!!
        // No pluviometers are stored before the tap, which shows the menu did not sync when it
        // opened.
        assertTrue(database.pluviometerDao().getAllPluviometers().isEmpty())

        tapSync(main)
        awaitToast(context.getString(R.string.msg_sincronization_to_android))

        // The seed's three pluviometers arrive. They are sorted because the order of the rows is
        // not asserted.
        assertEquals(listOf(1L, 2L, 3L), database.pluviometerDao().getAllPluviometers().map { it.id }.sorted())
        assertEquals("Fazenda Santa Clara", database.clientDao().findById(1L)!!.farmName)
        assertEquals("geo123", database.userDao().findById(1L)!!.password)
        // No reading is left pending after the sync.
        assertTrue(database.rainRegistryDao().getAllToSincronization().isEmpty())
        val topics = FirebaseMessaging.getInstance().topics
        assertTrue(topics.containsAll(listOf("operation", "news-raltaren", "news-raltaren-micro-region-5101")))

        val settings = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        val rows = settings.findViewById<RecyclerView>(R.id.settings_list_recycler_view)
        // The last settings row is tapped and its confirmation dialog accepted, which logs out and
        // returns to the login screen.
        rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitStarted(LoginActivity::class.java)
        // Logout must drop the operation and micro-region topics. The test does not require
        // news-raltaren to be dropped.
        assertFalse(topics.contains("operation") || topics.contains("news-raltaren-micro-region-5101"))
        // Logout also empties the pluviometer table.
        assertTrue(database.pluviometerDao().getAllPluviometers().isEmpty())
    }

    @Test
    fun mainMenuSendsPendingReadingsAndGetsThemBackSynced() {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        val intent = awaitStarted(MainActivity::class.java)
        val reading = RainRegistry()
        reading.idPluviometer = 2L
        reading.volume = 17.5
        reading.note = "chuva forte"
        reading.dtRegistry = DateUtils.now()
        reading.flagStatus = "P"
        // The reading is inserted after login but before the menu starts, so it is already in the
        // database when the menu's start-up sync runs.
        RaltarenApplication.database!!.rainRegistryDao().insert(reading)

        start(intent)
        awaitToast(context.getString(R.string.msg_sincronization_to_web))

        // The store is read under its own monitor, since the server may write to it from another
        // thread.
        val stored = synchronized(server.store) { server.store.rainRegistrys.single { it.note == "chuva forte" } }
        assertEquals(17.5, stored.volume!!.toDouble(), 0.0)
        // The stored device id equals the one the app keeps in preferences, so the reading was
        // sent as this device's.
        assertEquals(PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE), stored.idDevice)
        // Looks the reading up by pluviometer 2, between the start and the end of today.
        val local = RaltarenApplication.database!!.rainRegistryDao().getAllByFilter(2L, DateUtils.trunc(DateUtils.now()), DateUtils.lastHour(DateUtils.now()))
            .single { it.note == "chuva forte" }
        // After the round trip the local row is flagged S and holds the server's id in idRemote.
        assertEquals("S", local.flagStatus)
        assertEquals(stored.id, local.idRemote)
    }

    @Test
    fun failedSyncShowsItsMessage() {
        val main = mainMenuSyncedAMomentAgo()
        // With the server stopped before the tap, the sync's request fails.
        server.stop()

        tapSync(main)
        awaitToast(context.getString(R.string.error_message))
        // A failed sync leaves the pluviometer table empty.
        assertTrue(RaltarenApplication.database!!.pluviometerDao().getAllPluviometers().isEmpty())
    }

    /** Logs in and opens the main menu as if it had synced a moment ago, so it does not sync by itself. */
    private fun mainMenuSyncedAMomentAgo(): android.app.Activity {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        val intent = awaitStarted(MainActivity::class.java)
        // This runs after the menu's intent is captured and before the activity is created, so the
        // menu sees a recent sync when it starts.
        PreferencesUtils.putLong(PreferencesUtils.KEY_DT_LAST_SINCRONIZATION, DateUtils.now().time)
        return start(intent)
    }

    private fun tapSync(main: android.app.Activity) {
        val grid = main.findViewById<GridView>(R.id.main_grid_view)
        // The entry is found by its icon, not by its position.
        val sync = (0 until grid.count).first { (grid.getItemAtPosition(it) as MainModel).imageResource == R.drawable.ic_sincronization }
        grid.performItemClick(grid.getChildAt(sync), sync, grid.getItemIdAtPosition(sync))
    }
}
