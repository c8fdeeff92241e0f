package br.com.raltaren.service

import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.NewsRaltarenApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboNewsRaltaren

class NewRaltarenService {

    /**
     * The listener type allows null, and on success it gets the list from the callback as is.
     * Failures arrive as a messenger.
     */
    fun getAllRemote(listener: RetrofitResponse<List<ComboNewsRaltaren>?>) {
        val client: NewsRaltarenApi = APIClient().createServiceAuth(NewsRaltarenApi::class.java)
        val call = client.findAll()
        call.enqueue(object : BaseCallback<List<ComboNewsRaltaren>>() {
            override fun onSuccess(response: List<ComboNewsRaltaren>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }
}
