/*
 * Checks the contract screens for the two products. Each screen loads its contract page from the
 * test server's static path into a WebView with JavaScript off. Ticking the box and then tapping
 * accept records acceptance on client 1 in the server's store. One test enters through the renewal
 * prompt shown after login, then returns through the climate grid, where the screen reports the
 * contract is already accepted and hides its button. Another test shows that tapping accept
 * without ticking the box changes nothing.
 */
package br.com.raltaren.ui.main

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import br.com.raltaren.Device
import br.com.raltaren.R
import br.com.raltaren.ServerTest
import br.com.raltaren.ui.climate.main.MainClimateActivity
import br.com.raltaren.ui.contract.AcceptContractGeoBioActivity
import br.com.raltaren.ui.contract.AcceptContractGeoClimateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ContractTest : ServerTest() {

    /**
     * Base URL of the contract pages, built from the port the test server listens on.
     */
    private val pages get() = "http://127.0.0.1:${server.port}/geoodrone-api/raltaren-static/resources/page/"

    /**
     * Client 1 from the server's store, read under the store's lock. Its acceptance flags are what
     * the tests check.
     */
    private fun client() = synchronized(server.store) { server.store.clients.first { it.id == 1L } }

    @Test
    fun geoClimateAcceptedFromTheRenewalPromptThenDoneFromItsGridEntry() {
        val main = loginToMainMenu()
        // The renewal prompt appears after the main menu opens, and its positive button leads to
        // the contract screen.
        Device.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val contract = start(awaitStarted(AcceptContractGeoClimateActivity::class.java))
        assertEquals("${pages}aceite_contrato.html", shadowOf(contract.findViewById<WebView>(R.id.accept_contract_geoclimate_webview)).lastLoadedUrl)
        assertFalse(contract.findViewById<WebView>(R.id.accept_contract_geoclimate_webview).settings.javaScriptEnabled)
        accept(contract, R.id.accept_contract_geoclimate_checkbox, R.id.accept_contract_geoclimate_button)
        assertTrue(client().contractGeoClimateAccepted)

        tapEntry(main, R.id.main_grid_view, R.drawable.ic_geo_climate)
        val climate = start(awaitStarted(MainClimateActivity::class.java))
        tapEntry(climate, R.id.main_climate_grid_view, R.drawable.ic_contract)
        val again = start(awaitStarted(AcceptContractGeoClimateActivity::class.java))
        // On the second visit the screen reports that the contract was already accepted and keeps
        // the accept button hidden.
        awaitToast(text(R.string.msg_accept_contract_geoclimate_has_already_been_done))
        assertEquals(View.GONE, again.findViewById<View>(R.id.accept_contract_geoclimate_button).visibility)
    }

    @Test
    fun geoBioAcceptedFromItsMainMenuEntry() {
        val main = loginToMainMenu()
        tapEntry(main, R.id.main_grid_view, R.drawable.ic_geo_bio)
        val contract = start(awaitStarted(AcceptContractGeoBioActivity::class.java))
        assertEquals("${pages}aceite_contrato_geo_bio.html", shadowOf(contract.findViewById<WebView>(R.id.accept_contract_geobio_webview)).lastLoadedUrl)
        assertFalse(contract.findViewById<WebView>(R.id.accept_contract_geobio_webview).settings.javaScriptEnabled)
        accept(contract, R.id.accept_contract_geobio_checkbox, R.id.accept_contract_geobio_button)
        assertTrue(client().contractGeoBioAccepted)
    }

    @Test
    fun contractNotTickedIsNotAccepted() {
        typeLogin("carlos.ferreira@geoodrone.example", "geo123")
        awaitStarted(MainActivity::class.java)
        val contract = Robolectric.buildActivity(AcceptContractGeoClimateActivity::class.java).setup().get()
        val button = contract.findViewById<View>(R.id.accept_contract_geoclimate_button)
        // The progress shown while the screen asks the server goes away with the answer; a tap
        // that asked to accept would show it again until the server answered.
        Device.waitUntil { contract.supportFragmentManager.fragments.isEmpty() }
        button.performClick()
        // Waiting for the progress to clear again means the checks below read the state after the
        // tap was handled.
        Device.waitUntil { contract.supportFragmentManager.fragments.isEmpty() }
        assertFalse(client().contractGeoClimateAccepted)
        assertEquals(View.VISIBLE, button.visibility)
    }

    /** Ticks the contract's box, taps accept and waits for the success toast. */
    private fun accept(contract: Activity, checkbox: Int, button: Int) {
        contract.findViewById<View>(checkbox).performClick()
        contract.findViewById<View>(button).performClick()
        awaitToast(text(R.string.msg_sucess))
        // The accept button is hidden once acceptance succeeds.
        assertEquals(View.GONE, contract.findViewById<View>(button).visibility)
    }
}
