/*
 * Covers the main menu after login: the contract-renewal prompt, the grid entries and where the
 * first one leads, the settings menu item, and the exit button. The exit test installs a
 * SecurityManager that records and vetoes System.exit, so the test process survives and the status
 * can be checked. The manager is removed in finally so later tests run without it.
 */
package br.com.raltaren.ui.main

import android.content.DialogInterface
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.contract.AcceptContractGeoClimateActivity
import br.com.raltaren.vo.MainModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainMenuTest : ServerTest() {

    @Test
    fun gridSettingsAndContractRenewalPrompt() {
        val main = loginToMainMenu()

        Device.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // The prompt's message must name the farm shown on the main screen.
        assertTrue(prompt.findViewById<TextView>(android.R.id.message)!!.text.contains("Fazenda Santa Clara"))
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitStarted(AcceptContractGeoClimateActivity::class.java)

        val grid = main.findViewById<GridView>(R.id.main_grid_view)
        // Each grid item is a MainModel, and only its descriptions are compared. containsAll
        // ignores both order and extra entries.
        val labels = (0 until grid.count).map { (grid.getItemAtPosition(it) as MainModel).description }
        assertTrue(labels.containsAll(listOf(main.getString(R.string.txt_geo_climate), main.getString(R.string.txt_geo_monitors), main.getString(R.string.txt_sincronization))))
        // Grid position 0 is expected to open the climate screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        awaitStarted(MainClimateActivity::class.java)

        shadowOf(main).clickMenuItem(R.id.menu_settings)
        awaitStarted(MainSettingsActivity::class.java)
    }

    @Test
    fun exitEndsTheProcess() {
        val main = loginToMainMenu()
        val exits = ArrayList<Int>()
        System.setSecurityManager(object : SecurityManager() {
            // checkPermission is left empty so no other permission check is refused; only exit is
            // intercepted.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exits.add(status)
                throw SecurityException("exit")
            }
        })
        try {
            main.findViewById<android.view.View>(R.id.main_exit_button).performClick()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // Exactly one exit was attempted, with status -1.
        assertEquals(listOf(-1), exits)
    }
}
