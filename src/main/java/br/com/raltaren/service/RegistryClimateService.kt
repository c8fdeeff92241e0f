/*
 * Requests today's climate average from the authenticated API asynchronously and hands the result
 * to the listener. Transport or server errors come through BaseCallback.onError and are passed on
 * unchanged.
 */
package br.com.raltaren.service

import br.com.raltaren.resource.ClimateAverageResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.RegistryClimateApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.Transfer

class RegistryClimateService {

    fun getAverageClimateToday(listener: RetrofitResponse<Transfer<ClimateAverageResource>>) {
        val client = APIClient()
        client
            .createServiceAuth(RegistryClimateApi::class.java)
            .getAverageClimateToday()
            .enqueue(object : BaseCallback<Transfer<ClimateAverageResource>>() {
                override fun onSuccess(response: Transfer<ClimateAverageResource>?) {
                    // If the listener's own success handling throws, the exception is wrapped in a
                    // new Messenger and delivered through onResponseError instead of propagating.
                    try {
                        listener.onResponseSuccess(response)
                    } catch (e: Exception) {
                        listener.onResponseError(Messenger().apply { addException(e) })
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }

            })
    }

}
