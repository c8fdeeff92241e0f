/*
 * Drives the Geo Monitors report forms against the test server. Each test opens Geo Monitors
 * through openMonitors, taps a report's grid icon and fills the form with the shared helpers. It
 * then checks the PDF file name that report returns once the viewer intent fires. The map reports
 * also pick a farming type and a pest or disease, and the last test collects the error each field
 * shows instead.
 */
package br.com.raltaren.ui.geomonitors

import android.Manifest
import android.app.Activity
import android.view.View
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.geomonitors.report.ReportDiseaseChartActivity
import br.com.raltaren.ui.geomonitors.report.ReportDiseaseMapActivity
import br.com.raltaren.ui.geomonitors.report.ReportPragueChartActivity
import br.com.raltaren.ui.geomonitors.report.ReportPragueMapActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.time.LocalDate

class GeoReportsTest : ServerTest() {

    /**
     * Both dates are fixed when the test instance is built, and LocalDate prints as yyyy-MM-dd,
     * the form the expected file names embed.
     */
    private val today = LocalDate.now()
    private val weekAgo = today.minusDays(7)

    /**
     * Runs before every test, because each successful report writes a PDF into the app's external
     * Downloads directory and reads it back.
     */
    @Before
    fun grantStorage() = application.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun pestChartReport() {
        val screen = openReport(openMonitors(), R.drawable.ic_prague_report, ReportPragueChartActivity::class.java)
        pickDate(screen, R.id.report_prague_chart_dt_start_edit_text, weekAgo)
        pickDate(screen, R.id.report_prague_chart_dt_end_edit_text, today)
        // The name joins the report kind with the picked start and end dates, in that order.
        assertEquals("ocorrencias-pragas-$weekAgo-$today.pdf", report(screen))
    }

    @Test
    fun pestMapReportOfAPestOfTheChosenFarmingType() {
        val screen = openReport(openMonitors(), R.drawable.ic_bug, ReportPragueMapActivity::class.java)
        chooseFarmingType(screen, R.id.report_prague_map_farming_type_auto_complete, "Milho")
        // pick returns the intent that started the consult, so its farming type extra shows which
        // entry the auto-complete chose; Milho is expected to arrive as 2.
        val consult = pick(screen, R.id.report_prague_map_prague_edit_text, R.id.prague_consult_list_recycler_view)
        assertEquals(2L, consult.getLongExtra(ConstantsUI.PARAM_ID_FARMING_TYPE, 0))
        pickDate(screen, R.id.report_prague_map_dt_start_edit_text, weekAgo)
        pickDate(screen, R.id.report_prague_map_dt_end_edit_text, today)
        // Unlike the chart name, the map name carries a number between the kind and the dates,
        // expected here to be 3.
        assertEquals("mapa-pragas-3-$weekAgo-$today.pdf", report(screen))
    }

    @Test
    fun diseaseChartReport() {
        val screen = openReport(openMonitors(), R.drawable.ic_disease_report, ReportDiseaseChartActivity::class.java)
        pickDate(screen, R.id.report_disease_chart_dt_start_edit_text, weekAgo)
        pickDate(screen, R.id.report_disease_chart_dt_end_edit_text, today)
        assertEquals("ocorrencias-doencas-$weekAgo-$today.pdf", report(screen))
    }

    @Test
    fun diseaseMapReportOfADiseaseOfTheChosenFarmingType() {
        val screen = openReport(openMonitors(), R.drawable.ic_disease_graphic, ReportDiseaseMapActivity::class.java)
        chooseFarmingType(screen, R.id.report_disease_map_farming_type_auto_complete, "Algodão")
        val consult = pick(screen, R.id.report_disease_map_disease_edit_text, R.id.disease_consult_list_recycler_view)
        // Algodão is expected to reach the consult as farming type 3, and the file name below to
        // carry 4.
        assertEquals(3L, consult.getLongExtra(ConstantsUI.PARAM_ID_FARMING_TYPE, 0))
        pickDate(screen, R.id.report_disease_map_dt_start_edit_text, weekAgo)
        pickDate(screen, R.id.report_disease_map_dt_end_edit_text, today)
        assertEquals("mapa-doencas-4-$weekAgo-$today.pdf", report(screen))
    }

    @Test
    fun reportFormsCheckTheirPestOrDiseaseAndDates() {
        // All four forms are opened in turn from this one Geo Monitors screen.
        val monitors = openMonitors()
        val pestChart = openReport(monitors, R.drawable.ic_prague_report, ReportPragueChartActivity::class.java)
        checkDates(pestChart, R.id.report_prague_chart_dt_start_edit_text, R.id.report_prague_chart_dt_end_edit_text)
        val diseaseChart = openReport(monitors, R.drawable.ic_disease_report, ReportDiseaseChartActivity::class.java)
        checkDates(diseaseChart, R.id.report_disease_chart_dt_start_edit_text, R.id.report_disease_chart_dt_end_edit_text)

        val pestMap = openReport(monitors, R.drawable.ic_bug, ReportPragueMapActivity::class.java)
        // Before a pest is picked, the report tap must leave the pest field with its required
        // message; only that field is read, so date errors are not compared here.
        assertEquals(listOf(pestMap.getString(R.string.msg_required_prague)), errors(pestMap, R.id.report_prague_map_prague_edit_text))
        pick(pestMap, R.id.report_prague_map_prague_edit_text, R.id.prague_consult_list_recycler_view)
        // Once a pest is picked, only the date rules are left to fail.
        checkDates(pestMap, R.id.report_prague_map_dt_start_edit_text, R.id.report_prague_map_dt_end_edit_text)
        val diseaseMap = openReport(monitors, R.drawable.ic_disease_graphic, ReportDiseaseMapActivity::class.java)
        assertEquals(listOf(diseaseMap.getString(R.string.msg_required_disease)), errors(diseaseMap, R.id.report_disease_map_disease_edit_text))
        pick(diseaseMap, R.id.report_disease_map_disease_edit_text, R.id.disease_consult_list_recycler_view)
        checkDates(diseaseMap, R.id.report_disease_map_dt_start_edit_text, R.id.report_disease_map_dt_end_edit_text)
    }

    /** No dates, no end date, an impossible end date, an end before the start: each its message. */
    private fun checkDates(screen: Activity, startField: Int, endField: Int) {
        val start = screen.findViewById<TextInputEditText>(startField)
        val end = screen.findViewById<TextInputEditText>(endField)
        // The steps build on each other: nothing, then a start date, then an end on a day February
        // lacks, then an end one day before the start.
        val steps = listOf({}, { start.setText("10/03/2025") }, { end.setText("31/02/2025") }, { end.setText("09/03/2025") })
        // flatMap joins both fields' errors after each step, so four expected messages mean every
        // step leaves exactly one of the two fields in error, in this order.
        assertEquals(listOf(R.string.msg_required_dt_start, R.string.msg_required_dt_end, R.string.msg_invalid_format_date, R.string.msg_dt_start_less_dt_end)
            .map(screen::getString), steps.flatMap { errors(screen, startField, endField, step = it) })
    }

    /** Runs the step, taps the report button and gives the messages the fields show. */
    private fun errors(screen: Activity, vararg fields: Int, step: () -> Unit = {}): List<String> {
        // The step runs before the tap, so the validation sees the values it just set.
        step()
        screen.findViewById<View>(R.id.component_report_button).performClick()
        // Fields without an error drop out through mapNotNull, so the list holds only the shown
        // messages, in the order the field ids were given.
        return fields.toList().mapNotNull { screen.findViewById<TextInputEditText>(it).error?.toString() }
    }
}
