/*
 * Covers rain recording on the climate menu's map screens. It tests a reading entered through a
 * GPS fix near a pluviometer, the marker colour that reading leaves, and its upload when the
 * climate menu resumes. It also tests the location-permission gates in front of the map and its
 * tracker, the farm outline map, and the rain form's field checks. The tests move between screens
 * with MapTest's grid, map-tap and fix helpers. They wait on markers, started intents or the
 * server store, because loading, syncing and uploads finish asynchronously.
 */
package br.com.raltaren.ui.maps

import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.ui.climate.MapRainKmlActivity
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.climate.registration.MapRainRegistryActivity
import br.com.raltaren.ui.climate.registration.RegistryRainActivity
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.PluviometerRegistryRain
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MapRainTest : MapTest() {

    @Test
    fun rainReadingOnTheMapIsPendingUntilTheClimateMenuResumes() {
        val main = syncedMainMenu()
        // The climate menu is kept as a controller rather than just started, because the test
        // later pauses and resumes it to set off the upload.
        val climate = Robolectric.buildActivity(MainClimateActivity::class.java, open(main, R.id.main_grid_view, R.drawable.ic_geo_climate, MainClimateActivity::class.java)).setup()
        val screen = Robolectric.buildActivity(MapRainRegistryActivity::class.java,
            open(climate.get(), R.id.main_climate_grid_view, R.drawable.ic_mapa_climate, MapRainRegistryActivity::class.java)).setup()
        val map = map(screen.get(), R.id.map_rain)
        Device.waitUntil { map.markers.size == 2 }
        // Only 101 and 102 are on this map, and both are at hue 0 before any reading is saved.
        assertEquals(listOf("101" to 0f, "102" to 0f), map.markers.map { it.title to it.icon.hue })

        // A fix 25 m from pluviometer 102 opens its form.
        fix(-12.55322, -55.7025)
        // The form opened by the fix shows the name of the pluviometer the fix was near.
        val form = start(awaitStarted(RegistryRainActivity::class.java))
        assertEquals("Pluviômetro Baixada", form.findViewById<TextView>(R.id.registry_rain_pluviometer_edit_text).text.toString())
        form.findViewById<TextView>(R.id.registry_rain_volume_edit_input).text = "12.5"
        form.findViewById<TextView>(R.id.registry_rain_note_edit_input).text = "manhã"
        form.findViewById<View>(R.id.registry_rain_button).performClick()
        awaitToast(context.getString(R.string.msg_sucess))
        val dao = RaltarenApplication.database!!.rainRegistryDao()
        // The reading is looked up for pluviometer id 2 between the start of today and its last
        // instant. It must be stored exactly once, with flag N and the volume 12.5 parsed from the
        // text.
        val today = dao.getAllByFilter(2L, DateUtils.trunc(DateUtils.now()), DateUtils.lastHour(DateUtils.now()))
        assertEquals(listOf("N" to 12.5), today.map { it.flagStatus to it.volume })

        // Back on the map, 102 shows pending; a tap on 101, the camera's target, opens its form.
        screen.pause().resume()
        Device.waitUntil { map.markers.size == 2 }
        // Marker order is unchanged, so the hue 210 belongs to 102, while 101 stays at 0.
        assertEquals(listOf(0f, 210f), map.markers.map { it.icon.hue })
        // With no offset, the tap lands on the view's centre, which is the camera target where 101
        // sits. Because that is within marker reach, the tap goes to the marker and not to the
        // map.
        tapMap(screen.get(), R.id.map_rain)
        // The form receives the tapped pluviometer as a Parcelable extra under this key.
        val extra = awaitStarted(RegistryRainActivity::class.java).getParcelableExtra<PluviometerRegistryRain>("pluviometerRegistryRain")
        assertEquals(101, extra!!.code)

        // The climate menu uploads the reading when it resumes.
        climate.pause().resume()
        // The upload is complete once the server store holds the reading with the note "manhã" and
        // the local table has nothing left to sync.
        Device.waitUntil { synchronized(server.store) { server.store.rainRegistrys.any { it.note == "manhã" } } }
        Device.waitUntil { dao.getAllToSincronization().isEmpty() }
    }

    @Test
    fun rainMapOpensOnceLocationIsGrantedAndTracksOnceItsTrackerIsAnswered() {
        val main = loginToMainMenu()
        awaitToast(context.getString(R.string.msg_sincronization_to_android))
        val climate = start(open(main, R.id.main_grid_view, R.drawable.ic_geo_climate, MainClimateActivity::class.java))

        // The menu asks for location first: denied, the map stays closed; granted, it opens.
        tapEntry(climate, R.id.main_climate_grid_view, R.drawable.ic_mapa_climate)
        // The menu's permission request is read back so that the same request code and permissions
        // can be answered by hand.
        val asked = shadowOf(climate).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, application.nextStartedActivity.action)
        // One denial is given per requested permission, and after it nothing has been started.
        climate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertNull(application.nextStartedActivity)
        // The permissions are granted on the application before the grant result is delivered, so
        // the delivered result matches what a permission check returns.
        application.grantPermissions(*asked.requestedPermissions)
        climate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val intent = awaitStarted(MapRainRegistryActivity::class.java)

        // Location taken away in the settings, the map comes back and its tracker asks; once granted,
        // a fix 25 m from pluviometer 101 opens its form (the last one opened, kept across screens, is forgotten).
        application.denyPermissions(*asked.requestedPermissions)
        MapRainRegistryActivity.pluviometerRegistryRainDistance = null
        // The map screen is rebuilt from the intent captured earlier. With location now denied,
        // the tracker's own permission request is read only after the markers have loaded.
        val screen = Robolectric.buildActivity(MapRainRegistryActivity::class.java, intent).setup().get()
        val map = map(screen, R.id.map_rain)
        Device.waitUntil { map.markers.size == 2 }
        val tracker = shadowOf(screen).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, application.nextStartedActivity.action)
        application.grantPermissions(*tracker.requestedPermissions)
        screen.onRequestPermissionsResult(tracker.requestCode, tracker.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        fix(-12.54632, -55.7112)
        awaitStarted(RegistryRainActivity::class.java)
    }

    @Test
    fun farmMapShowsTheOutlineUnderTheCamera() {
        val main = loginToMainMenu()
        val climate = start(open(main, R.id.main_grid_view, R.drawable.ic_geo_climate, MainClimateActivity::class.java))
        val screen = start(open(climate, R.id.main_climate_grid_view, R.drawable.ic_agriculture, MapRainKmlActivity::class.java))
        val map = map(screen, R.id.map_rain_kml)
        // The KML layer must add exactly one polygon. The camera target is compared with a
        // tolerance of 1e-9 degrees.
        assertEquals(LatLng(-12.538, -55.725), map.polygons.single()[0])
        assertEquals(-12.552, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(-55.71, map.cameraPosition.target.longitude, 1e-9)
    }

    @Test
    fun rainFormChecks() {
        // Started with no extra, the form has no pluviometer, so the first save puts the error on
        // the pluviometer field.
        val form = Robolectric.buildActivity(RegistryRainActivity::class.java).setup().get()
        val save = form.findViewById<View>(R.id.registry_rain_button)
        save.performClick()
        assertEquals(form.getString(R.string.msg_required_pluviometer), form.findViewById<TextView>(R.id.registry_rain_pluviometer_edit_text).error)

        val pluviometer = PluviometerRegistryRain()
        pluviometer.idPluviometer = 1L
        // Only idPluviometer is set on the extra, which is enough to get past the pluviometer
        // check.
        val intent = android.content.Intent(context, RegistryRainActivity::class.java).putExtra("pluviometerRegistryRain", pluviometer)
        val filled = Robolectric.buildActivity(RegistryRainActivity::class.java, intent).setup().get()
        val date = filled.findViewById<TextView>(R.id.registry_rain_dt_registry_edit_text)
        val volume = filled.findViewById<TextView>(R.id.registry_rain_volume_edit_input)
        // Each case sets the date and saves. An empty date and a date with month 13 each fail on
        // the date field, while today's date passes and moves the error to the still-empty volume
        // field.
        for ((text, field, message) in listOf(
            Triple("", date, R.string.msg_required_dt_registry),
            Triple("31/13/2024", date, R.string.msg_invalid_format_date),
            Triple(DateUtils.format(DateUtils.now(), "dd/MM/yyyy"), volume, R.string.msg_required_volume))) {
            date.text = text
            filled.findViewById<View>(R.id.registry_rain_button).performClick()
            assertEquals(filled.getString(message), field.error)
        }
        // A lone dot is rejected in the same way as an empty volume.
        volume.text = "."
        filled.findViewById<View>(R.id.registry_rain_button).performClick()
        assertEquals(filled.getString(R.string.msg_required_volume), volume.error)
    }
}
