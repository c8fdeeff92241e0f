package br.com.raltaren.ui.geomonitors

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.GridView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.ui.geomonitors.main.MainMonitorsActivity
import br.com.raltaren.vo.MainModel
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.LocalDate

/**
 * Logs in, lets the main menu's first sync fill the local tables, runs [before], then opens Geo
 * Monitors from the main menu's grid.
 */
fun ServerTest.openMonitors(before: () -> Unit = {}): Activity {
    val main = loginToMainMenu()
    awaitToast(main.getString(R.string.msg_sincronization_to_android))
    before()
    tap(main, R.id.main_grid_view, R.drawable.ic_geo_monitors)
    return start(awaitStarted(MainMonitorsActivity::class.java))
}

/** Taps the grid entry that has the icon. */
fun tap(screen: Activity, grid: Int, icon: Int) {
    val view = screen.findViewById<GridView>(grid)
    val at = (0 until view.count).first { (view.getItemAtPosition(it) as MainModel).imageResource == icon }
    view.performItemClick(view.getChildAt(at), at, view.getItemIdAtPosition(at))
}

/** Opens a report screen from the Geo Monitors grid. */
fun ServerTest.openReport(monitors: Activity, icon: Int, type: Class<out Activity>): Activity {
    tap(monitors, R.id.main_monitors_grid_view, icon)
    return start(awaitStarted(type))
}

/** Types the start of the farming type's name and taps its suggestion, as the drop-down list would. */
fun chooseFarmingType(screen: Activity, field: Int, name: String) {
    val view = screen.findViewById<AutoCompleteTextView>(field)
    view.setText(name.take(3))
    Device.waitUntil { view.adapter.getItem(0).toString() == name }
    val list = ListView(screen).apply { adapter = view.adapter }
    view.onItemClickListener.onItemClick(list, view.adapter.getView(0, null, list), 0, view.adapter.getItemId(0))
}

/** Taps the field that opens a consult screen, taps the consult's first row and hands its answer back. */
fun ServerTest.pick(screen: Activity, field: Int, list: Int): Intent {
    screen.findViewById<View>(field).performClick()
    val request = application.nextStartedActivity
    val consult = start(request)
    consult.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    shadowOf(screen).receiveResult(request, shadowOf(consult).resultCode, shadowOf(consult).resultIntent)
    return request
}

/** Taps a date field and picks the day in its date picker. */
fun pickDate(screen: Activity, field: Int, day: LocalDate) {
    screen.findViewById<View>(field).performClick()
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** Taps the report button and waits for the PDF to be opened; gives the name of the file written. */
fun ServerTest.report(screen: Activity): String {
    screen.findViewById<View>(R.id.component_report_button).performClick()
    Device.waitUntil { application.peekNextStartedActivity() != null }
    val view = application.nextStartedActivity
    assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
    val file = File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), view.data!!.lastPathSegment!!)
    assertEquals("%PDF", String(file.readBytes(), 0, 4))
    return file.name
}
