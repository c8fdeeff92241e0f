/*
 * Builds a searchable list of clients. onCreate sets up the recycler and the search watcher, then
 * findClients picks one of two view-model sources by the intent flag and observes it. The adapter
 * field links the steps: it is created only when a successful result arrives, and both the search
 * text and the tap handler go through it. A tap ends the screen through selectClient.
 */
package br.com.raltaren.ui.consult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.raltaren.R
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.ui.ConstantsUI
import br.com.raltaren.ui.adapter.ClientAdapter
import br.com.raltaren.ui.util.hideProgress
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.showProgress
import br.com.raltaren.ui.viewmodel.ClientViewModel
import kotlinx.android.synthetic.main.activity_client_consult.*

/**
 * Picks a client (farm) from the ones the user may access. The tapped client goes back under
 * PARAM_CLIENT with RESULT_OK. With PARAM_IND_CLIENT_EUA = 1 the list is the "state EUA" one.
 */
class ClientConsultActivity : AppCompatActivity() {

    private lateinit var viewModel: ClientViewModel
    // Null until the first successful result, and replaced by a new adapter on each later success.
    private var adapter: ClientAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_consult)

        viewModel = ViewModelProviders.of(this).get(ClientViewModel::class.java)

        client_consult_list_recycler_view.layoutManager = LinearLayoutManager(this)
        client_consult_list_recycler_view.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // The adapter stays null until the list arrives, so text typed before that filters nothing.
        client_consult_search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findClients()
    }

    private fun findClients() {
        showProgress()
        // A missing extra reads as 0, so any value other than 1 lists the clients of
        // getClientsAccess.
        val clients = if (intent.getIntExtra(ConstantsUI.PARAM_IND_CLIENT_EUA, 0) == 1) {
            viewModel.getClientsAccessStateEua()
        } else viewModel.getClientsAccess()

        // The progress shown above is hidden on every result, success or failure. A failure leaves
        // the current adapter in place and shows the message as a toast.
        clients.observe(this, Observer {
            hideProgress()
            if (it.sucess) {
                // content is forced with !!, so a successful result with null content throws here.
                adapter = ClientAdapter(it.content!!, this)
                client_consult_list_recycler_view.adapter = adapter
                adapter?.onItemClick = { client -> selectClient(client) }
            } else {
                makeToast(it.messenger!!)
            }
        })
    }

    private fun selectClient(client: ComboClientResource) {
        // putExtra only compiles here because ComboClientResource is Serializable or Parcelable;
        // the result carries a copy of the client, not the list item itself.
        setResult(Activity.RESULT_OK, Intent().putExtra(ConstantsUI.PARAM_CLIENT, client))
        finish()
    }
}
