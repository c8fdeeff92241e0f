/*
 * Fetches the product list from the remote API asynchronously: it builds a ProductApi client,
 * enqueues findAll, and later gives the listener either the list or a Messenger describing the
 * error.
 */
package br.com.raltaren.service

import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.ProductApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboProduct

class ProductService {
    fun getAllRemote(listener: RetrofitResponse<List<ComboProduct>>) {
        val client: ProductApi = APIClient().createServiceAuth(ProductApi::class.java)
        val call = client.findAll()
        call.enqueue(object : BaseCallback<List<ComboProduct>>() {
            // The list may be null and is forwarded unchanged.
            override fun onSuccess(response: List<ComboProduct>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }
}
