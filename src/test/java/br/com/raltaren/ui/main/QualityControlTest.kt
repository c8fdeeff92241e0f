/*
 * Drives the quality-control screen from the main menu against the test server. After login and a
 * tap on the certification entry, it waits for four lot rows, narrows them by harvest and then by
 * product, checks the one remaining row and taps it. The tap must launch a view intent for a PDF,
 * and the test then reads that file from the app's Downloads folder. Each step waits on the list
 * or on the started activity before the next one, because loading and filtering finish
 * asynchronously.
 */
package br.com.raltaren.ui.main

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class QualityControlTest : ServerTest() {

    @Test
    fun lotsByHarvestAndProductAndALotsReportOpened() {
        // Storage permissions are granted before the screen opens, since the report later has to
        // be read back from external files.
        application.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = loginToMainMenu()
        tapEntry(main, R.id.main_grid_view, R.drawable.ic_certification)
        val screen = start(awaitStarted(QualityControlActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.quality_control_list_recycler_view)
        awaitRows(list, 4)

        // Neither is first in its full list: the pick is taken from the suggestions shown.
        pickSuggestion(screen.findViewById(R.id.quality_control_field_harvest_auto_complete), "2024/2025")
        // Harvest 2024/2025 leaves two of the four lots, and picking the product then leaves one,
        // so each count is awaited before the next filter.
        awaitRows(list, 2)
        pickSuggestion(screen.findViewById(R.id.quality_control_field_product_auto_complete), "Milho")
        awaitRows(list, 1)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("SC-2025-011", row.findViewById<TextView>(R.id.lot_text_view).text)
        assertEquals("Aprovado", row.findViewById<TextView>(R.id.flag_status_quality).text)
        tapRow(list, 0)

        Device.waitUntil { application.peekNextStartedActivity() != null }
        val view = application.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("content://br.com.raltaren.provider/external_app_files/Download/controle-qualidade-lote-sc-2025-011.pdf", view.data.toString())
        // The file is found in this screen's external Downloads directory by the content URI's
        // last segment, and its first four bytes must be the PDF signature.
        val file = File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), view.data!!.lastPathSegment!!)
        assertEquals("%PDF", String(file.readBytes().copyOf(4)))
    }
}
