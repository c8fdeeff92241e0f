/*
 * Fetches the harvest list from the remote API without blocking: it builds a HarvestApi client,
 * enqueues findAll, and relays the outcome to the caller's RetrofitResponse listener.
 */
package br.com.raltaren.service

import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.HarvestApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboHarvest

class HarvestService {

    fun getAllRemote(listener: RetrofitResponse<List<ComboHarvest>>) {
        val client: HarvestApi = APIClient().createServiceAuth(HarvestApi::class.java)
        val call = client.findAll()
        call.enqueue(object : BaseCallback<List<ComboHarvest>>() {
            // The list may be null and is forwarded unchanged.
            override fun onSuccess(response: List<ComboHarvest>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }
}
