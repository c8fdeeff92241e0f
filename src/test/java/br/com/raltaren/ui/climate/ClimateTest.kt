/*
 * Exercises the climate menu end to end against the local server. climateMenu logs in, waits until
 * the main menu's first sync has brought pluviometers, and opens the climate menu from the main
 * grid. From there the tests tap entries by icon and fill report and registry screens through text
 * dates, the month-year dialog, autocomplete suggestions and picker screens. They then check what
 * the app saves, what the server receives and which PDF file opens. Picker screens are started by
 * hand, and each picker's result is handed back with receiveResult.
 */
package br.com.raltaren.ui.climate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.DatePicker
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.ServerTest
import br.com.raltaren.ui.climate.main.DashboardClimateActivity
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.climate.registration.RegistryRainListActivity
import br.com.raltaren.ui.climate.report.*
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.consult.ClientConsultActivity
import br.com.raltaren.ui.consult.PluviometerConsultActivity
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.main.MainActivity
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.MainModel
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ClimateTest : ServerTest() {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Every date typed into a field and every expected file name is derived from this value.
     */
    private val today = LocalDate.now()

    @Test
    fun cliUserSeesNoPluviometerMapEntry() {
        val menu = climateMenu("mariana.lima@santaclara.example", "cli123").get()
        val icons = icons(menu)
        // A user who logs in with these credentials still gets these five entries.
        assertTrue(icons.containsAll(listOf(R.drawable.ic_forecast_report, R.drawable.ic_rain_registry, R.drawable.ic_dashboard, R.drawable.ic_eua, R.drawable.ic_contract)))
        // The pluviometer map entry, which the default user sees, is hidden for this user.
        assertFalse(icons.contains(R.drawable.ic_pluviometer_3))
    }

    @Test
    fun stateFarmPickerChangesTheFarmAndLogsInAgain() {
        val menu = climateMenu().get()
        assertTrue(icons(menu).contains(R.drawable.ic_pluviometer_3))
        tap(menu, R.drawable.ic_eua)
        val request = awaitStarted(ClientConsultActivity::class.java)
        // The state-farm entry asks the client picker for its special list through the
        // indClientEua extra, here 1.
        assertEquals(1, request.getIntExtra("indClientEua", 0))
        val picker = start(request)
        val rows = picker.findViewById<RecyclerView>(R.id.client_consult_list_recycler_view)
        // The adapter is only set once the client list has loaded, so the rows can be searched
        // only after that.
        Device.waitUntil { rows.adapter != null }
        choose(rows, "Fazenda Boa Esperança")
        // Delivering the chosen farm makes the menu log in again, and the stored client code
        // becomes 2.
        shadowOf(menu).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        awaitStarted(LoginActivity::class.java)
        assertEquals(2L, PreferencesUtils.getCodClient())
    }

    @Test
    fun dashboardShowsTodaysClimate() {
        val menu = climateMenu().get()
        tap(menu, R.drawable.ic_dashboard)
        val dashboard = start(awaitStarted(DashboardClimateActivity::class.java))
        // Waits on the minimum temperature, then checks two more values from the same climate
        // data.
        Device.waitUntil { dashboard.findViewById<TextView>(R.id.climate_temp_min).text == "21.4" }
        assertEquals("31.8", dashboard.findViewById<TextView>(R.id.climate_temp_max).text)
        assertEquals("1011.2", dashboard.findViewById<TextView>(R.id.climate_press_max).text)
    }

    @Test
    fun dailyRainOfAPluviometer() {
        val menu = climateMenu().get()
        tap(menu, R.drawable.ic_accumulated_rain)
        val screen = start(awaitStarted(AccumulatedRainActivity::class.java))
        pickPluviometer(screen, R.id.accumulated_rain_pluviometer_edit_text, "101")
        val yesterday = today.minusDays(1)
        // DatePicker months are 0-based and LocalDate months are 1-based, hence monthValue - 1.
        screen.findViewById<DatePicker>(R.id.accumulated_rain_dt_registry_edit_text).updateDate(yesterday.year, yesterday.monthValue - 1, yesterday.dayOfMonth)
        // The expected 12.5 must match the server's data for pluviometer 101 on that day.
        Device.waitUntil { screen.findViewById<TextView>(R.id.accumulated_rain_volume_edit_input).text.toString() == "12.5" }
    }

    @Test
    fun rainListIsSavedPendingAndSentOnTheNextMenuResume() {
        val controller = climateMenu()
        tap(controller.get(), R.drawable.ic_rain_registry)
        // The menu is paused while the list is open, so its later resume is what triggers the
        // send.
        controller.pause()
        val list = start(awaitStarted(RegistryRainListActivity::class.java))
        // Below, each row gets a volume from its position: row 0 gets 3.5 and row 1 gets 4.5.
        val rows = list.findViewById<RecyclerView>(R.id.registry_rain_pluviometer_list_recycler_view)
        (0 until rows.adapter!!.itemCount).forEach { volume(rows, it).setText("${it + 3}.5") }
        list.findViewById<View>(R.id.registry_rain_pluviometer_button).performClick()
        awaitToast(context.getString(R.string.msg_sucess))
        // A successful save closes the list screen.
        assertTrue(list.isFinishing)
        val dao = RaltarenApplication.database!!.rainRegistryDao()
        // Both readings wait in the sync query with flag N.
        assertEquals(listOf("N", "N"), dao.getAllToSincronization().map { it.flagStatus })

        controller.resume()
        // The wait ends when the menu stores false under KEY_RAIN_REGISTRY_CHANCE. Because the
        // read defaults to true, a missing key keeps the loop waiting.
        Device.waitUntil { !PreferencesUtils.getBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, true) }
        // Only readings that carry a device id count as sent by the app.
        val sent = synchronized(server.store) { server.store.rainRegistrys.filter { it.idDevice != null } }
        // The values are sorted because the send order is not asserted.
        assertEquals(listOf(3.5, 4.5), sent.map { it.volume!!.toDouble() }.sorted())
        assertTrue(dao.getAllToSincronization().isEmpty())
        // The menu reports the send in a framework AlertDialog, not in a toast.
        assertEquals(context.getString(R.string.msg_sincronization_rain_sucess), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)
    }

    @Test
    fun eachReportSendsItsFilterAndOpensThePdf() {
        val menu = climateMenu().get()
        // The first day of this month is the base for the monthly report's span.
        val month = today.withDayOfMonth(1)
        // Per grid entry: its screen, how the user fills it, the file the server names after the filter, a text of the PDF.
        val reports = listOf(
            Report(R.drawable.ic_forecast_report, ReporChatWeatherForecastActivity::class.java, "previsao-do-tempo", -1, 3, "Previsão do tempo") {
                // The forecast spans yesterday to three days ahead, matching the -1 and 3 given to
                // this Report.
                period(it, R.id.report_chat_weather_forecast_dt_start_edit_text, R.id.report_chat_weather_forecast_dt_end_edit_text, -1, 3)
            },
            Report(R.drawable.ic_forecast_report_short, ReporChatWeatherShortForecastActivity::class.java, "previsao-do-tempo-curto-prazo", 0, 10, "curto prazo") {},
            Report(R.drawable.ic_map_forecast, ReporMapWeatherForecastActivity::class.java, "mapa-de-previsao-do-tempo", 0, 10, "Mapa de previs") {},
            Report(R.drawable.ic_pluviometer, ReportRainActivity::class.java, "relatorio-chuva-talhao-t02", -7, 0, "talhão T02") {
                // Seven days back to today, the same span this report's name expects.
                period(it, R.id.report_rain_dt_start_edit_text, R.id.report_rain_dt_end_edit_text, -7, 0)
                // Picking field T02 through its suggestion adds the field to the filter, so the
                // expected file name carries a field part.
                pickSuggestion(it.findViewById<CustomAutoComplete>(R.id.report_rain_field_farm_auto_complete), "Talhão 02")
            },
            Report(R.drawable.ic_average, ReportAverageRainActivity::class.java, "media-chuva", -5, -1, "pluviômetro 102") {
                period(it, R.id.report_average_rain_dt_start_edit_text, R.id.report_average_rain_dt_end_edit_text, -5, -1)
                // Pluviometer 102 is chosen through the picker screen, not typed in.
                pickPluviometer(it, R.id.report_average_rain_pluviometer_edit_text, "102")
            },
            Report(R.drawable.ic_chart_rain_month, ReportAverageRainMonthActivity::class.java, "media-mensal-chuva", month.minusMonths(2), month.minusDays(1), "pluviômetro 101") {
                // The start month is two months back and the end month is last month. For a today
                // of 20/05/2024 the expected span is 2024-03-01 to 2024-04-30, because the end is
                // the day before this month begins.
                pickMonth(it, R.id.report_average_rain_dt_start_edit_text, month.minusMonths(2))
                pickMonth(it, R.id.report_average_rain_dt_end_edit_text, month.minusMonths(1))
                pickPluviometer(it, R.id.report_average_rain_pluviometer_edit_text, "101")
            },
            Report(R.drawable.ic_forecast_report_data, ReportMapRainActivity::class.java, "mapa-chuva", -3, 0, "pluviômetro 101") {
                period(it, R.id.report_map_rain_dt_start_edit_text, R.id.report_map_rain_dt_end_edit_text, -3, 0)
                pickPluviometer(it, R.id.report_map_rain_pluviometer_edit_text, "101")
            },
            Report(R.drawable.ic_rain_x_forecast, ReportChatWeatherCompareActivity::class.java, "chuva-x-previsao", -2, 2, "observada x prevista") {
                // The compare screen's date fields use generic ids.
                period(it, R.id.dt_start_edit_text, R.id.dt_end_edit_text, -2, 2)
            }
        )
        for (report in reports) {
            tap(menu, report.icon)
            val screen = start(awaitStarted(report.screen))
            // Entries with an empty fill, the short forecast and the forecast map, are submitted
            // as they open, and their names expect today to ten days ahead.
            report.fill(screen)
            // Every report screen shares this button, which sends the filter to the server.
            screen.findViewById<View>(R.id.component_report_button).performClick()
            // Storage access is granted, so no screen asks for it: the next screen started is the PDF's viewer.
            Device.waitUntil { application.peekNextStartedActivity() != null }
            val view = application.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("application/pdf", view.type)
            // The file is looked up in the app's external Downloads folder by the last path
            // segment of the viewer's data.
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), view.data!!.lastPathSegment!!)
            // LocalDate prints as yyyy-MM-dd. For a today of 20/05/2024, the average report
            // expects media-chuva-2024-05-15-2024-05-19.pdf.
            assertEquals("${report.name}-${report.from}-${report.to}.pdf", file.name)
            // PDFBox extracts the text, which also serves as the assertion message, so a failure
            // shows what the PDF held.
            val text = Loader.loadPDF(file).use { PDFTextStripper().getText(it) }
            assertTrue(text, text.contains(report.text))
        }
    }

    @Test
    fun rainReportWithTheFarmClearedIsOfTheWholeFarm() {
        val menu = climateMenu().get()
        tap(menu, R.drawable.ic_pluviometer)
        val screen = start(awaitStarted(ReportRainActivity::class.java))
        period(screen, R.id.report_rain_dt_start_edit_text, R.id.report_rain_dt_end_edit_text, -7, 0)
        val farm = screen.findViewById<CustomAutoComplete>(R.id.report_rain_field_farm_auto_complete)
        pickSuggestion(farm, "Talhão 02")
        // Clearing the text after a pick must drop the field from the filter.
        farm.setText("")
        screen.findViewById<View>(R.id.component_report_button).performClick()
        Device.waitUntil { application.peekNextStartedActivity() != null }
        // Without a field the name has no field part and spans seven days back to today.
        assertEquals("relatorio-chuva-${today.minusDays(7)}-$today.pdf", application.nextStartedActivity.data!!.lastPathSegment)
    }

    @Test
    fun formChecks() {
        val menu = climateMenu().get()
        tap(menu, R.drawable.ic_forecast_report)
        val screen = start(awaitStarted(ReporChatWeatherForecastActivity::class.java))
        val dtStart = screen.findViewById<TextView>(R.id.report_chat_weather_forecast_dt_start_edit_text)
        val dtEnd = screen.findViewById<TextView>(R.id.report_chat_weather_forecast_dt_end_edit_text)
        // Sets both dates, taps the report button, and expects that message as the error on the
        // given field.
        fun check(startText: String, endText: String, field: TextView, message: Int) {
            dtStart.text = startText
            dtEnd.text = endText
            screen.findViewById<View>(R.id.component_report_button).performClick()
            assertEquals(screen.getString(message), field.error)
        }
        check("", "01/03/2024", dtStart, R.string.msg_required_dt_start)
        check("01/03/2024", "", dtEnd, R.string.msg_required_dt_end)
        // 31/02/2024 has the right form but names no real day, and it is still flagged as invalid.
        check("31/02/2024", "01/03/2024", dtStart, R.string.msg_invalid_format_date)
        // An ISO date fails the dd/MM/yyyy check.
        check("01/03/2024", "2024-03-05", dtEnd, R.string.msg_invalid_format_date)
        // A start later than the end is flagged on the start field.
        check("05/03/2024", "01/03/2024", dtStart, R.string.msg_dt_start_less_dt_end)

        tap(menu, R.drawable.ic_rain_registry)
        val list = start(awaitStarted(RegistryRainListActivity::class.java))
        val date = list.findViewById<TextView>(R.id.registry_rain_pluviometer_dt_registry_edit_text)
        val save = list.findViewById<View>(R.id.registry_rain_pluviometer_button)
        date.text = ""
        save.performClick()
        assertEquals(list.getString(R.string.msg_required_dt_registry), date.error)
        // January has no day 32.
        date.text = "32/01/2024"
        save.performClick()
        assertEquals(list.getString(R.string.msg_invalid_format_date), date.error)
        date.text = "01/03/2024"
        val rows = list.findViewById<RecyclerView>(R.id.registry_rain_pluviometer_list_recycler_view)
        volume(rows, 0).setText("4")
        // A lone dot is no number, so row 1's volume counts as missing and the toast names that
        // row's pluviometer.
        volume(rows, 1).setText(".")
        save.performClick()
        assertEquals("${list.getString(R.string.msg_required_volume_to_pluviometer)} Pluviômetro Baixada", ShadowToast.getTextOfLatestToast())
        // Nothing is stored when one row fails, even though row 0 had a valid volume.
        assertTrue(RaltarenApplication.database!!.rainRegistryDao().getAllToSincronization().isEmpty())
        // Runs the main looper once, so any pending start would be recorded before the check.
        Device.waitUntil { true }
        // The failed save starts no other screen.
        assertNull(application.nextStartedActivity)
    }

    /**
     * Describes one grid entry: the entry's icon, its screen, the expected file name prefix, the
     * from and to dates in that name, a text the PDF must contain, and how to fill the form.
     */
    private class Report(val icon: Int, val screen: Class<out Activity>, val name: String, val from: LocalDate, val to: LocalDate, val text: String, val fill: (Activity) -> Unit) {
        /**
         * Takes day offsets from now: -1 and 3 mean yesterday to three days ahead.
         */
        constructor(icon: Int, screen: Class<out Activity>, name: String, from: Long, to: Long, text: String, fill: (Activity) -> Unit) :
            this(icon, screen, name, LocalDate.now().plusDays(from), LocalDate.now().plusDays(to), text, fill)
    }

    /** Logs in, lets the main menu's first sync bring the farm data, and opens the climate menu from the main grid. */
    private fun climateMenu(email: String = "carlos.ferreira@geoodrone.example", password: String = "geo123"): ActivityController<MainClimateActivity> {
        // Granted before any screen opens, for every test that uses this menu.
        application.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        typeLogin(email, password)
        val main = start(awaitStarted(MainActivity::class.java))
        // The first sync has landed once pluviometers exist. Picker screens and registry rows
        // depend on them.
        Device.waitUntil { RaltarenApplication.database!!.pluviometerDao().getAllPluviometers().isNotEmpty() }
        val grid = main.findViewById<GridView>(R.id.main_grid_view)
        // The climate menu is the first entry of the main grid, so position 0 is tapped directly.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // Returned as a controller so a test can pause and resume the menu.
        return Robolectric.buildActivity(MainClimateActivity::class.java, awaitStarted(MainClimateActivity::class.java)).setup()
    }

    private fun icons(menu: Activity): List<Int> {
        val grid = menu.findViewById<GridView>(R.id.main_climate_grid_view)
        return (0 until grid.count).map { (grid.getItemAtPosition(it) as MainModel).imageResource }
    }

    private fun tap(menu: Activity, icon: Int) {
        val grid = menu.findViewById<GridView>(R.id.main_climate_grid_view)
        // Callers pass only icons the menu shows. An absent icon gives position -1.
        val position = icons(menu).indexOf(icon)
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position))
    }

    private fun period(screen: Activity, start: Int, end: Int, from: Long, to: Long) {
        // Offsets are days from today, written as dd/MM/yyyy the way a user types them.
        screen.findViewById<TextView>(start).text = day(today.plusDays(from))
        screen.findViewById<TextView>(end).text = day(today.plusDays(to))
    }

    private fun day(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    /** Taps the field, which opens the month-year picker, and picks the month of [date]. */
    private fun pickMonth(screen: Activity, field: Int, date: LocalDate) {
        screen.findViewById<View>(field).performClick()
        // Waits for the dialog that holds the month picker, since another dialog may be the latest
        // until this one shows.
        Device.waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.component_month_picker) != null } == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Here the month is set as LocalDate's 1-based monthValue, unlike the DatePicker's 0-based
        // month.
        dialog.findViewById<NumberPicker>(R.id.component_month_picker)!!.value = date.monthValue
        dialog.findViewById<NumberPicker>(R.id.component_year_picker)!!.value = date.year
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the dialog to close, so the field holds the picked month before the next step.
        Device.waitUntil { !dialog.isShowing }
    }

    /** Taps the field, which opens the pluviometer picker, taps the row of [code] and hands the result back. */
    private fun pickPluviometer(screen: Activity, field: Int, code: String) {
        screen.findViewById<View>(field).performClick()
        val request = awaitStarted(PluviometerConsultActivity::class.java)
        val picker = start(request)
        // The picker's rows are searched by the text of the code.
        choose(picker.findViewById(R.id.pluviometer_consult_list_recycler_view), code)
        // The picker's result code and intent are handed to the screen that asked for them.
        shadowOf(screen).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Taps the row of a list that shows [text]. */
    private fun choose(rows: RecyclerView, text: String) =
        (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            .performClick()

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition gives null and the !!
     * throws.
     */
    private fun volume(rows: RecyclerView, position: Int) =
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.combo_registry_rain_pluviometer_edit_text)
}
