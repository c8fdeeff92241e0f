/*
 * Requests quality control records from the remote API for a harvest and product pair, and reports
 * the result asynchronously to a RetrofitResponse listener.
 */
package br.com.raltaren.service

import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.QualityControlApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.QualityControlVo

class QualityControlService {
    /**
     * Both ids are nullable and are passed to findAll unchanged. The listener type allows a null
     * list, which onSuccess forwards as is.
     */
    fun getAllRemote(idHarvest: Long?, idProduct: Long?, listener: RetrofitResponse<List<QualityControlVo>?>) {
        val client: QualityControlApi = APIClient().createServiceAuth(QualityControlApi::class.java)
        val call = client.findAll(idHarvest, idProduct)
        call.enqueue(object : BaseCallback<List<QualityControlVo>>() {
            override fun onSuccess(response: List<QualityControlVo>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }
}
