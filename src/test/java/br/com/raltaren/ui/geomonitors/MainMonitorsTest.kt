/*
 * Checks two behaviours of the Geo Monitors main screen: pending disease, pest and route records
 * are pushed to the test server when it opens, and its grid opens the monitoring and work-route
 * maps. The sync test seeds the local database through the openMonitors hook, which runs after the
 * main menu's first sync. It then follows each record to the server store and back to its local
 * row.
 */
package br.com.raltaren.ui.geomonitors

import android.app.AlertDialog
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.ServerTest
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.ui.geomonitors.registration.MapMonitorsActivity
import br.com.raltaren.ui.geomonitors.registration.MapWorkRouteActivity
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainMonitorsTest : ServerTest() {

    /**
     * Each of these preference flags is set to true with the seeded records, and the screen is
     * expected to clear all of them once its uploads finish.
     */
    private val flags = listOf(PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE, PreferencesUtils.KEY_PRAGUE_REGISTRY_CHANCE, PreferencesUtils.KEY_WORK_ROUTE_REGISTRY_CHANCE)

    @Test
    fun pendingDiseasePestAndRouteRecordsAreSentOnResume() {
        val database = RaltarenApplication.database!!
        val now = DateUtils.now()
        val monitors = openMonitors {
            // flagStatus N marks the rows as unsent; they are inserted before Geo Monitors opens,
            // so its own sync is the one that sends them.
            database.diseaseRegistryDao().insert(DiseaseRegistry().apply { idDisease = 2L; quantity = 4L; note = "folhas manchadas"; dtRegistry = now; flagStatus = "N" })
            database.pragueRegistryDao().insert(PragueRegistry().apply { idPrague = 1L; quantity = 9L; note = "lagartas"; dtRegistry = now; flagStatus = "N" })
            database.workRouteRegistryDao().insert(WorkRouteRegistry().apply { latitude = -12.55; longitude = -55.7; dtRegistry = now; flagType = "M"; flagStatus = "N" })
            flags.forEach { PreferencesUtils.putBoolean(it, true) }
        }

        // getBoolean defaults to true here, so a missing flag still counts as not cleared and the
        // wait goes on.
        Device.waitUntil { flags.none { PreferencesUtils.getBoolean(it, true) } }
        val messages = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).message.toString() }
        assertTrue(messages.containsAll(listOf(R.string.msg_sincronization_disease_sucess, R.string.msg_sincronization_prague_sucess,
            R.string.msg_sincronization_work_route_sucess).map(monitors::getString)))
        val device = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        // The store is read under its own lock, and single fails if a record reached the server
        // zero or several times.
        val (disease, pest, route) = synchronized(server.store) {
            Triple(server.store.diseaseRegistrys.single { it.note == "folhas manchadas" }, server.store.pragueRegistrys.single { it.note == "lagartas" },
                server.store.workRouteRegistrys.single())
        }
        // Every server record must carry the device id kept in the preferences.
        assertEquals(listOf(device, device, device), listOf(disease.idDevice, pest.idDevice, route.idDevice))
        assertEquals(listOf(4L, 9L, -12.55), listOf(disease.quantity, pest.quantity, route.latitude))
        // Local rows are queried over today's span, from DateUtils.trunc of the insert time to
        // DateUtils.lastHour of it.
        val today = DateUtils.trunc(now) to DateUtils.lastHour(now)
        val local = listOf(database.diseaseRegistryDao().getAllByFilter(today.first, today.second).single { it.note == "folhas manchadas" }.let { it.idRemote to it.flagStatus },
            database.pragueRegistryDao().getAllByFilter(today.first, today.second).single { it.note == "lagartas" }.let { it.idRemote to it.flagStatus },
            database.workRouteRegistryDao().getAllByFilter(today.first, today.second).single().let { it.idRemote to it.flagStatus })
        // After the upload each local row holds the server's id as idRemote and has flagStatus S.
        assertEquals(listOf(disease.id to "S", pest.id to "S", route.id to "S"), local)
    }

    @Test
    fun gridOpensTheMonitoringMapAndTheWorkRoutes() {
        val monitors = openMonitors()
        // Both entries sit in the same grid and are found by their icon rather than their
        // position.
        tap(monitors, R.id.main_monitors_grid_view, R.drawable.ic_geo_monitors)
        awaitStarted(MapMonitorsActivity::class.java)
        tap(monitors, R.id.main_monitors_grid_view, R.drawable.ic_route)
        awaitStarted(MapWorkRouteActivity::class.java)
    }
}
