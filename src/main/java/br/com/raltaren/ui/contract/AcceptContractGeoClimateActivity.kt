/*
 * Shows the geo-climate contract page in a WebView and lets the user accept it with a checkbox and
 * a button, backed by ClientViewModel. onCreate loads the page and wires the listeners. It then
 * gets the view model and asks whether acceptance is still required. Each server call shows
 * progress while it waits and observes its result with this activity as lifecycle owner. The
 * checkbox and button are hidden when the contract no longer needs accepting or has just been
 * accepted.
 */
package br.com.raltaren.ui.contract

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.raltaren.R
import br.com.raltaren.retrofit.ConstantsAuth
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ClientViewModel

import kotlinx.android.synthetic.main.activity_accept_contract_geo_climate.*

class AcceptContractGeoClimateActivity : AppCompatActivity() {

    private lateinit var viewModel: ClientViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept_contract_geo_climate)

        accept_contract_geoclimate_webview.settings.javaScriptEnabled = false
        // The path is concatenated onto ConstantsAuth.contractPagesURL, so that base needs a
        // trailing slash.
        accept_contract_geoclimate_webview.loadUrl("${ConstantsAuth.contractPagesURL}geoodrone-api/raltaren-static/resources/page/aceite_contrato.html")
        accept_contract_geoclimate_webview.setBackgroundColor(Color.TRANSPARENT)

        // After this, each checkbox click sets the button's clickability to match the checked
        // state.
        accept_contract_geoclimate_button.isClickable = false
        accept_contract_geoclimate_checkbox.setOnClickListener {
            accept_contract_geoclimate_button.isClickable = accept_contract_geoclimate_checkbox.isChecked
        }
        accept_contract_geoclimate_button.setOnClickListener {
            acceptContract()
        }

        this.viewModel = ViewModelProviders.of(this).get(ClientViewModel::class.java)
        // This must run after viewModel is assigned, since isAcceptContract uses the lateinit
        // field right away.
        this.isAcceptContract()
    }

    /**
     * Accept contract
     */
    private fun acceptContract() {
        // Taps while the checkbox is unchecked send nothing, so acceptance requires the box to be
        // ticked.
        if (accept_contract_geoclimate_checkbox.isChecked) {
            showProgress()

            viewModel.acceptContractGeoClimate().observe(this, Observer { utils ->
                if (utils.sucess) {
                    hideProgress()
                    makeToast(getString(R.string.msg_sucess))

                    // Once the server confirms, both controls are removed so the contract cannot
                    // be accepted again here.
                    accept_contract_geoclimate_checkbox.visibility = View.GONE
                    accept_contract_geoclimate_button.visibility = View.GONE

                } else {
                    // The result's message is shown on failure; messenger is asserted non-null,
                    // and progress is hidden afterwards.
                    makeToast(utils.messenger!!)
                    hideProgress()
                }
            })
        }
    }

    /**
     * Verify if the Accept contract has already been done
     */
    private fun isAcceptContract() {
        showProgress()

        // Unlike the geo-bio screen, this asks whether acceptance is still required, so the
        // meaning of content is inverted.
        viewModel.isRequiredContractGeoClima().observe(this, Observer { utils ->
            hideProgress()

            if (utils.sucess) {
                // content == false means no acceptance is needed, and that is treated as already
                // done. True or null leaves the controls as the layout set them.
                if (utils.content == false) {
                    makeToast(getString(R.string.msg_accept_contract_geoclimate_has_already_been_done))

                    accept_contract_geoclimate_checkbox.visibility = View.GONE
                    accept_contract_geoclimate_button.visibility = View.GONE

                } else if (utils.content == false) {
                    accept_contract_geoclimate_checkbox.visibility = View.VISIBLE
                    accept_contract_geoclimate_button.visibility = View.VISIBLE
                }

            } else {
                // When the check fails, the controls are forced visible so the user can still
                // accept, and the server's message is shown.
                accept_contract_geoclimate_checkbox.visibility = View.VISIBLE
                accept_contract_geoclimate_button.visibility = View.VISIBLE

                makeToast(utils.messenger!!)
            }
        })
    }

    private inner class WebViewClient : android.webkit.WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
