/*
 * Exercises the Geo Monitors map screens on the map test base, reading and seeding the local
 * database directly through db. The monitoring map shows today's disease and pest records as
 * markers over a heat map. A tap on that map leads to the registration forms, whose consult
 * searches pick the disease or pest. The tests also record a work route from GPS fixes and check
 * the work-route map, which draws one line per route. monitorsMap and register walk the screens as
 * a user would, and formChecks runs the validation order shared by both registration forms.
 */
package br.com.raltaren.ui.geomonitors

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.resource.Disease
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.resource.Prague
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.consult.DiseaseConsultActivity
import br.com.raltaren.ui.consult.PragueConsultActivity
import br.com.raltaren.ui.geomonitors.main.MainMonitorsActivity
import br.com.raltaren.ui.geomonitors.registration.DiseaseRegistryActivity
import br.com.raltaren.ui.geomonitors.registration.MapMonitorsActivity
import br.com.raltaren.ui.geomonitors.registration.MapWorkRouteActivity
import br.com.raltaren.ui.geomonitors.registration.PragueRegistryActivity
import br.com.raltaren.ui.maps.MapTest
import br.com.raltaren.ui.viewmodel.DiseaseViewModel
import br.com.raltaren.ui.viewmodel.PragueViewModel
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboDisease
import br.com.raltaren.vo.ComboPrague
import br.com.raltaren.vo.DiseaseRegistryVo
import br.com.raltaren.vo.PragueRegistryVo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.heatmaps.HeatmapTileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import java.util.Date

class MonitorsMapTest : MapTest() {

    /**
     * A getter, so the application's database is looked up on every use rather than once per test
     * instance.
     */
    private val db get() = RaltarenApplication.database!!
    /**
     * The camera is centred on this point, so a tap at the map's centre records about this
     * position.
     */
    private val farm = LatLng(-12.55, -55.71)
    /**
     * Today in the dd/MM/yyyy form the date fields take, formatted anew on each read.
     */
    private val today get() = DateUtils.format(DateUtils.now(), "dd/MM/yyyy")!!

    @Test
    fun todaysRecordsAreMarkersUnderAHeatMapThatTheMenuFilters() {
        val main = syncedMainMenu()
        // There are two records dated now, one already sent (S) and one pending (N), plus a pest
        // dated yesterday. Only the two from today should be drawn, whatever their sync status.
        db.diseaseRegistryDao().insert(DiseaseRegistry().apply { idDisease = 2; latitude = -12.551; longitude = -55.71; dtRegistry = Date(); flagStatus = "S" })
        db.pragueRegistryDao().insert(PragueRegistry().apply { idPrague = 1; latitude = -12.552; longitude = -55.71; dtRegistry = Date(); flagStatus = "N" })
        db.pragueRegistryDao().insert(PragueRegistry().apply { idPrague = 2; latitude = -12.553; longitude = -55.71; dtRegistry = DateUtils.addDayDate(Date(), -1); flagStatus = "N" })
        val (screen, map) = monitorsMap(main)
        Device.waitUntil { map.markers.size == 2 }
        // Diseases and pests differ by title and by marker hue, 180 and 210 here.
        assertEquals(setOf(Triple("Doença", "Mancha-alvo", 180f), Triple("Praga", "Lagarta-da-soja", 210f)),
            map.markers.map { Triple(it.title, it.snippet, it.icon.hue) }.toSet())
        // The last tile overlay is the heat map, holding one point per drawn marker.
        assertEquals(2, (map.tileOverlays.last().tileProvider as HeatmapTileProvider).data.size)

        // Each filter item must leave only the markers of its kind and rebuild the heat map with
        // the same count: 1, 1, then 2.
        for ((item, titles) in listOf(R.id.menu_map_monitors_visible_reg_disease to listOf("Doença"),
                R.id.menu_map_monitors_visible_reg_prague to listOf("Praga"), R.id.menu_map_monitors_visible_reg_both to listOf("Doença", "Praga"))) {
            assertTrue(shadowOf(screen.get()).clickMenuItem(item))
            assertEquals(titles, map.markers.map { it.title!! }.sorted())
            assertEquals(titles.size, (map.tileOverlays.last().tileProvider as HeatmapTileProvider).data.size)
        }

        // After the tap, the dialog must ignore the back key and stay up until its neutral button
        // closes it.
        tapMap(screen.get(), R.id.monitors_map, 200f)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        assertEquals(context.getString(R.string.txt_take_action), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Device.waitUntil { !dialog.isShowing }
    }

    @Test
    fun diseaseAndPestAreSavedPendingWhereTheMapWasTapped() {
        val main = syncedMainMenu()
        ShadowToast.reset()
        val (screen, map) = monitorsMap(main)
        // Nothing was recorded today: no heat map, and no error shown for it.
        assertEquals(listOf(null, 0), listOf(ShadowToast.getLatestToast(), map.tileOverlays.size))
        // register returns how many rows the consult listed for Milho before any search, and
        // exactly one is expected for each kind.
        val disease = register(screen.get(), "disease", DiseaseRegistryActivity::class.java, DiseaseConsultActivity::class.java, "Milho", "Cercosporiose")
        assertEquals(1, disease)
        // Saving a disease sets its registry flag to true.
        assertTrue(PreferencesUtils.getBoolean(PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE, false))
        val pest = register(screen.get(), "prague", PragueRegistryActivity::class.java, PragueConsultActivity::class.java, "Milho", "Lagarta-do-cartucho")
        assertEquals(1, pest)

        val diseases = db.diseaseRegistryDao().getAllToSincronization()
        // Each form saved one pending row: picked entry 3, field farm 2, quantity 7 and flagStatus
        // N.
        assertEquals(listOf(listOf(3L, 2L, 7L, "N")), diseases.map { listOf(it.idDisease, it.idFieldFarm, it.quantity, it.flagStatus) })
        val pests = db.pragueRegistryDao().getAllToSincronization()
        assertEquals(listOf(listOf(3L, 2L, 7L, "N")), pests.map { listOf(it.idPrague, it.idFieldFarm, it.quantity, it.flagStatus) })
        // Both rows must lie within 1e-4 degrees, roughly 11 m, of the farm point the camera was
        // centred on.
        for ((latitude, longitude) in listOf(diseases[0].latitude!! to diseases[0].longitude!!, pests[0].latitude!! to pests[0].longitude!!)) {
            assertEquals(farm.latitude, latitude, 1e-4)
            assertEquals(farm.longitude, longitude, 1e-4)
        }
        assertTrue(PreferencesUtils.getBoolean(PreferencesUtils.KEY_PRAGUE_REGISTRY_CHANCE, false))

        // Pausing and resuming makes the map load today's records again, so the two new ones
        // appear as markers.
        screen.pause().resume()
        Device.waitUntil { map.markers.size == 2 }
    }

    @Test
    fun diseaseAndPestWithoutANoteAreSaved() {
        // The view models are called directly with no note set, and value is read at once, so the
        // save result must be there when the call returns.
        val disease = DiseaseViewModel().saveDiseaseRegistry(DiseaseRegistryVo().apply { idDisease = 1; quantity = 2; dtRegistry = Date() }).value!!
        val pest = PragueViewModel().savePragueRegistry(PragueRegistryVo().apply { idPrague = 1; quantity = 2; dtRegistry = Date() }).value!!
        assertEquals(listOf(true, true), listOf(disease.sucess, pest.sucess))
        // Each save leaves exactly one pending row to sync.
        assertEquals(listOf(1, 1), listOf(db.diseaseRegistryDao().getAllToSincronization().size, db.pragueRegistryDao().getAllToSincronization().size))
    }

    @Test
    fun consultSearchPassesOverOnesWithoutAScientificName() {
        // Each table gets one entry with a scientific name and one without it.
        db.diseaseDao().insert(Disease().apply { id = 1; description = "Mancha-alvo"; scientificDescription = "Corynespora cassiicola" })
        db.diseaseDao().insert(Disease().apply { id = 2; description = "Oídio" })
        db.pragueDao().insert(Prague().apply { id = 1; description = "Mosca-branca"; scientificDescription = "Bemisia tabaci" })
        db.pragueDao().insert(Prague().apply { id = 2; description = "Ácaro" })
        for ((consult, kind) in listOf(DiseaseConsultActivity::class.java to "disease", PragueConsultActivity::class.java to "prague")) {
            val screen = Robolectric.buildActivity(consult).setup().get()
            val rows = screen.findViewById<RecyclerView>(id("${kind}_consult_list_recycler_view"))
            screen.findViewById<TextView>(id("${kind}_consult_search_edit_text")).text = "m"
            // Typing m must settle each list on a single row while the entry lacking a scientific
            // name is still in the table.
            Device.waitUntil { rows.adapter!!.itemCount == 1 }
        }
    }

    @Test
    fun routeIsRecordedFromGpsFixesOnceTheLocationAskedForIsGranted() {
        // Unlike the other map tests, no location permission is granted up front.
        val main = loginToMainMenu()
        awaitToast(context.getString(R.string.msg_sincronization_to_android))
        // Nothing is granted: the map asks and the user allows what it asked for.
        val (screen, _) = monitorsMap(main)
        // The permissions the screen asked for are granted, and the callback gets two grants, so
        // the request is expected to hold two permissions.
        val asked = shadowOf(screen.get()).lastRequestedPermission
        application.grantPermissions(*asked.requestedPermissions)
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Fixes 10 s and 200 m apart, then one 40 m from the last, which is not recorded.
        for (latitude in (0..5).map { -12.55 + it * 0.0018 } + -12.5406) {
            // The main looper is advanced 10 s before each fix.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
            fix(latitude, -55.71)
        }
        // Tearing the screen down ends the route, and the success toast is awaited after it.
        screen.pause().stop().destroy()
        awaitToast(context.getString(R.string.msg_sucess_work_registry))
        val route = db.workRouteRegistryDao().getAllToSincronization()
        // Only the six spaced fixes are stored, in order, and the close seventh is dropped; both
        // sides compute the same sums, so the doubles compare exactly.
        assertEquals((0..5).map { -12.55 + it * 0.0018 }, route.map { it.latitude })
        // All points share status N and type M. Their one group value equals the first point's
        // registration time in milliseconds.
        assertEquals(setOf(Triple("N", "M", route[0].dtRegistry!!.time)), route.map { Triple(it.flagStatus, it.flagType, it.group) }.toSet())
        assertTrue(PreferencesUtils.getBoolean(PreferencesUtils.KEY_WORK_ROUTE_REGISTRY_CHANCE, false))
    }

    @Test
    fun workRouteMapDrawsEachOfTodaysRoutesFromItsFirstPoint() {
        val now = System.currentTimeMillis()
        // Each triple is route group, minute offset and latitude, and route 1's points are
        // inserted out of time order.
        val points = listOf(Triple(1L, 2, -12.54), Triple(1L, 0, -12.55), Triple(1L, 1, -12.545), Triple(2L, 0, -12.56), Triple(2L, 1, -12.57))
        db.workRouteRegistryDao().insertAll(points.map { (route, minute, latitude) ->
            WorkRouteRegistry().apply { group = route; dtRegistry = Date(now - 600_000 + minute * 60_000); this.latitude = latitude; longitude = -55.71; flagStatus = "N"; flagType = "M" }
        })
        val screen = Robolectric.buildActivity(MapWorkRouteActivity::class.java).setup().get()
        val map = map(screen, R.id.map_work_route)
        Device.waitUntil { map.polylines.size == 2 }
        // Each line follows time order, so route 1 reads -12.55, -12.545, -12.54 although -12.54
        // was inserted first.
        assertEquals(setOf(listOf(-12.55, -12.545, -12.54), listOf(-12.56, -12.57)), map.polylines.map { line -> line.points.map { it.latitude } }.toSet())
        // One Início marker sits on the earliest point of each route.
        assertEquals(setOf("Início" to -12.55, "Início" to -12.56), map.markers.map { it.title to it.position.latitude }.toSet())
    }

    @Test
    fun diseaseFormChecks() = formChecks(DiseaseRegistryActivity::class.java, "disease", R.string.msg_required_disease,
        ComboDisease().apply { id = 1; description = "Ferrugem asiática" })

    @Test
    fun pestFormChecks() = formChecks(PragueRegistryActivity::class.java, "prague", R.string.msg_required_prague,
        ComboPrague().apply { id = 1; description = "Lagarta-da-soja" })

    /** Checks the form in order: location, the disease or pest, quantity, date; nothing is saved. */
    private fun formChecks(form: Class<out Activity>, kind: String, required: Int, choice: android.os.Parcelable) {
        // Without the param_localization extra the form has no position, and the save tap only
        // toasts the location message.
        val lost = Robolectric.buildActivity(form).setup().get()
        lost.findViewById<View>(id("${kind}_registry_button")).performClick()
        awaitToast(context.getString(R.string.msg_required_location))

        // The farm LatLng is passed as the location so that the later taps reach the field rules.
        val screen = Robolectric.buildActivity(form, Intent(context, form).putExtra("param_localization", farm)).setup().get()
        val field = screen.findViewById<TextView>(id("${kind}_registry_${kind}_edit_text"))
        val quantity = screen.findViewById<TextView>(id("${kind}_registry_quantity_edit_text"))
        val date = screen.findViewById<TextView>(id("${kind}_registry_dt_registry_edit_text"))
        // Sets quantity and date, taps save and expects the message on the given view; the chosen
        // disease or pest stays set between calls.
        fun check(quantityText: String, dateText: String, view: TextView, message: Int) {
            quantity.text = quantityText
            date.text = dateText
            screen.findViewById<View>(id("${kind}_registry_button")).performClick()
            assertEquals(screen.getString(message), view.error)
        }
        // Quantity and date are valid, so the only failing field is the disease or pest not chosen
        // yet.
        check("3", today, field, required)
        field.performClick()
        val request = application.nextStartedActivity
        // The consult's answer is simulated by returning the choice under an extra named after the
        // kind.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(kind, choice))
        check("", today, quantity, R.string.msg_required_quantity)
        // A quantity written with a decimal comma must count as invalid.
        check("2,5", today, quantity, R.string.msg_invalid_quantity)
        // An empty registration date shows the message keyed as the end date's required text.
        check("3", "", date, R.string.msg_required_dt_end)
        // February 31 must be rejected as no real day.
        check("3", "31/02/2024", date, R.string.msg_invalid_format_date)
        // None of the failed taps saved a row in either table.
        assertTrue(db.diseaseRegistryDao().getAllToSincronization().isEmpty() && db.pragueRegistryDao().getAllToSincronization().isEmpty())
    }

    /**
     * Resolves a view id by its name, so one helper serves both forms; getIdentifier gives 0 for
     * an unknown name.
     */
    private fun id(name: String) = context.resources.getIdentifier(name, "id", context.packageName)

    /** Opens the monitoring map from the GeoMonitor grid, the camera moved over the farm. */
    private fun monitorsMap(main: Activity): Pair<ActivityController<MapMonitorsActivity>, GoogleMap> {
        // The map's start intent is taken from Geo Monitors and used to build the map under a
        // controller that tests can pause, resume and destroy.
        val monitors = start(open(main, R.id.main_grid_view, R.drawable.ic_geo_monitors, MainMonitorsActivity::class.java))
        val screen = Robolectric.buildActivity(MapMonitorsActivity::class.java,
            open(monitors, R.id.main_monitors_grid_view, R.drawable.ic_geo_monitors, MapMonitorsActivity::class.java)).setup()
        val map = map(screen.get(), R.id.monitors_map)
        // Zoom 15 over the farm makes a tap at the centre land close to it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(farm, 15f))
        return screen to map
    }

    /**
     * Taps the map's centre and the dialog's button of [kind], picks the farming type, the field
     * farm "Talhão 02 - Baixada" and [choice] in the consult screen, types quantity 7 and today,
     * saves, and goes back to the map. Returns how many the consult screen listed.
     */
    private fun register(map: Activity, kind: String, form: Class<out Activity>, consult: Class<out Activity>, farmingType: String, choice: String): Int {
        // Earlier toasts are cleared so that the success toast awaited below belongs to this save.
        ShadowToast.reset()
        tapMap(map, R.id.monitors_map)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(id("dialog_option_geomonitor_$kind"))!!.performClick()
        // The dialog option for kind opens the matching registration form.
        val screen = start(awaitStarted(form))
        // Neither is first in its full list: the pick is taken from the suggestions shown.
        pickSuggestion(screen.findViewById<CustomAutoComplete>(id("${kind}_registry_farming_type_auto_complete")), farmingType)
        // The field farm is picked through its suggestion after typing part of its name.
        pickSuggestion(screen.findViewById<CustomAutoComplete>(id("${kind}_registry_field_farm_auto_complete")), "Baixada")
        screen.findViewById<View>(id("${kind}_registry_${kind}_edit_text")).performClick()
        val request = awaitStarted(consult)
        // The consult must receive the chosen farming type.
        assertTrue(request.hasExtra("idFarmingType"))
        val picker = start(request)
        val rows = picker.findViewById<RecyclerView>(id("${kind}_consult_list_recycler_view"))
        // Counted before typing, so this is the consult's list for the farming type alone.
        val listed = rows.adapter!!.itemCount
        picker.findViewById<TextView>(id("${kind}_consult_search_edit_text")).text = choice
        // Waits for the search to leave one row and for that row to be laid out, because its view
        // is clicked next.
        Device.waitUntil { rows.adapter!!.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(choice, row.findViewById<TextView>(id("description_${kind}_text_view")).text)
        row.performClick()
        // The consult's result code and intent are handed to the form as if the consult had
        // finished.
        shadowOf(screen).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        screen.findViewById<TextView>(id("${kind}_registry_quantity_edit_text")).text = "7"
        screen.findViewById<TextView>(id("${kind}_registry_dt_registry_edit_text")).text = today
        screen.findViewById<View>(id("${kind}_registry_button")).performClick()
        awaitToast(context.getString(R.string.msg_sucess))
        // Back returns to the map so the test can go on from there.
        screen.onBackPressed()
        return listed
    }
}
