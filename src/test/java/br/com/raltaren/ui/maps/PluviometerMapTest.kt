/*
 * Exercises the pluviometer map and the weather-station menu. On the map, a tap on an existing
 * marker opens that pluviometer's registry form, and the form saves the change to the server. A
 * tap on empty map opens a form prefilled with the tapped point, and saving it creates a new
 * pluviometer there. The menu test checks that two entries show an under-construction toast, one
 * opens the map and one opens the pressure report. In that report, the start-date picker fills in
 * today's date.
 */
package br.com.raltaren.ui.maps

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.pluviometer.main.MainPluviActivity
import br.com.raltaren.ui.pluviometer.main.MapPluviometerActivity
import br.com.raltaren.ui.pluviometer.main.RegistryPluviometerActivity
import br.com.raltaren.ui.pluviometer.report.ReportPressureActivity
import br.com.raltaren.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PluviometerMapTest : MapTest() {

    @Test
    fun geoEditsAPluviometerAndAddsOneWhereTheMapIsTapped() {
        val main = loginToMainMenu()
        val climate = start(open(main, R.id.main_grid_view, R.drawable.ic_geo_climate, MainClimateActivity::class.java))
        val screen = start(open(climate, R.id.main_climate_grid_view, R.drawable.ic_pluviometer_3, MapPluviometerActivity::class.java))
        val map = map(screen, R.id.map_pluviometers)
        Device.waitUntil { map.markers.size == 3 }
        // All three pluviometers are shown, in code order: 101 and 102 at hue 210, and 103 at hue
        // 0.
        assertEquals(listOf("101" to 210f, "102" to 210f, "103" to 0f), map.markers.map { it.title to it.icon.hue })

        // A tap on the marker of 101, the camera's target, opens it; the form saves it through PUT.
        tapMap(screen, R.id.map_pluviometers)
        val edit = start(awaitStarted(RegistryPluviometerActivity::class.java))
        assertEquals("101", edit.findViewById<TextView>(R.id.registry_pluviometer_code_edit_text).text.toString())
        edit.findViewById<TextView>(R.id.registry_pluviometer_description_edit_text).text = "Sede nova"
        edit.findViewById<View>(R.id.pluiometer_registry_button).performClick()
        // The edit is confirmed on the server, where the pluviometer with id 1, the one coded 101,
        // now carries the new description.
        Device.waitUntil { synchronized(server.store) { server.store.pluviometers.first { it.id == 1L }.description == "Sede nova" } }

        // A tap east of it opens a new pluviometer at that point; the form saves it through POST.
        tapMap(screen, R.id.map_pluviometers, 100f)
        val add = start(awaitStarted(RegistryPluviometerActivity::class.java))
        // A horizontal offset leaves the latitude at the camera target, shown as -12.5461. The
        // longitude must land east of -55.7112 but short of -55.70.
        assertEquals("-12.5461", add.findViewById<TextView>(R.id.registry_pluviometer_latitude_edit_text).text.toString())
        val longitude = add.findViewById<TextView>(R.id.registry_pluviometer_longitude_edit_text).text.toString().toDouble()
        assertTrue(longitude > -55.7112 && longitude < -55.70)
        add.findViewById<TextView>(R.id.registry_pluviometer_code_edit_text).text = "104"
        add.findViewById<View>(R.id.pluiometer_registry_button).performClick()
        // The new pluviometer must reach the server for client 1 with exactly the longitude shown
        // in the form.
        Device.waitUntil { synchronized(server.store) { server.store.pluviometers.any { it.code == 104 && it.idClient == 1L && it.longitude == longitude } } }
    }

    @Test
    fun weatherStationMenuOffersReportsAndThePluviometerMap() {
        val main = loginToMainMenu()
        val menu = start(open(main, R.id.main_grid_view, R.drawable.ic_pluviometer2, MainPluviActivity::class.java))
        // The toast history is reset for each entry, so a toast left by the previous tap cannot
        // satisfy the check.
        for (icon in listOf(R.drawable.ic_humidity, R.drawable.ic_temperature)) {
            ShadowToast.reset()
            tapEntry(menu, R.id.main_pluvi_grid_view, icon)
            assertTrue(ShadowToast.showedToast(context.getString(R.string.txt_under_construction)))
        }
        // The map entry only has to start its activity; the activity itself is not opened here.
        open(menu, R.id.main_pluvi_grid_view, R.drawable.ic_pluviometer_3, MapPluviometerActivity::class.java)

        val report = start(open(menu, R.id.main_pluvi_grid_view, R.drawable.ic_pressure, ReportPressureActivity::class.java))
        // Clicking the start-date field opens a date picker, and confirming its default date must
        // write today's date in dd/MM/yyyy.
        report.findViewById<View>(R.id.report_pressure_dt_start_edit_text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.waitUntil { report.findViewById<TextView>(R.id.report_pressure_dt_start_edit_text).text.toString() == DateUtils.format(DateUtils.now(), "dd/MM/yyyy") }
    }
}
