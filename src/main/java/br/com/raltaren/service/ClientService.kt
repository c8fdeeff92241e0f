/*
 * Serves the current client's data. It reads the client row matching the id held in
 * PreferencesUtils, and makes seven authenticated remote calls through ClientApi for client access
 * lists, GeoBio and GeoClimate contract state, and a KML file. Each remote method enqueues its
 * call on a service from createServiceAuth and forwards the result to a RetrofitResponse listener.
 * If the listener's onResponseSuccess throws, the exception is wrapped in a new Messenger and sent
 * to the same listener's onResponseError. One request can therefore reach the listener through
 * both methods.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.Client
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.ClientApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.util.Transfer

class ClientService {

    /**
     * Runs the query on the calling thread and returns its result directly; the result is null
     * when the DAO finds no client for the stored id.
     */
    fun findClient(): Client? {
        val db = RaltarenApplication.database!!
        return db.clientDao().findById(PreferencesUtils.getIdClient())
    }

    /**
     * BaseCallback hands over a nullable list, so the listener must cope with a null response as
     * well as an empty one.
     */
    fun getClientsAccess(listener: RetrofitResponse<List<ComboClientResource>>){
        APIClient().createServiceAuth(ClientApi::class.java)
            .getClientsAccess().enqueue(object: BaseCallback<List<ComboClientResource>>() {
                override fun onSuccess(response: List<ComboClientResource>?) {
                    // The try covers only the listener's own code: a failure inside
                    // onResponseSuccess becomes an error report instead of escaping the callback.
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        // A new Messenger holds only this exception, and nothing from the server
                        // response is carried into it.
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }
    
    /**
     * Same as getClientsAccess except for the ClientApi endpoint it calls.
     */
    fun getClientsAccessStateEua(listener: RetrofitResponse<List<ComboClientResource>>){
        APIClient().createServiceAuth(ClientApi::class.java)
            .getClientsAccessStateEua().enqueue(object: BaseCallback<List<ComboClientResource>>() {
                override fun onSuccess(response: List<ComboClientResource>?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

    /**
     * Records acceptance on the server. The body is Void, so success means only that BaseCallback
     * reported no error.
     */
    fun acceptContractGeoBio(listener: RetrofitResponse<Void>) {
        APIClient().createServiceAuth(ClientApi::class.java).acceptContractGeoBio()
            .enqueue(object: BaseCallback<Void>(){
                override fun onSuccess(response: Void?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

    /**
     * The answer comes wrapped in a Transfer, which may itself be null; the listener has to unwrap
     * it.
     */
    fun isAcceptContractGeoBio(listener: RetrofitResponse<Transfer<Boolean>>) {
        APIClient().createServiceAuth(ClientApi::class.java).isAcceptContractGeoBio()
            .enqueue(object: BaseCallback<Transfer<Boolean>>(){
                override fun onSuccess(response: Transfer<Boolean>?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

    /**
     * GeoClimate counterpart of acceptContractGeoBio, with the same Void success and error
     * handling.
     */
    fun acceptContractGeoClimate(listener: RetrofitResponse<Void>) {
        APIClient().createServiceAuth(ClientApi::class.java).acceptContractGeoClimate()
            .enqueue(object: BaseCallback<Void>(){
                override fun onSuccess(response: Void?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

    /**
     * Asks whether the GeoClimate contract is required, not whether it was accepted as
     * isAcceptContractGeoBio does. The Boolean again comes inside a nullable Transfer.
     */
    fun isRequiredContractGeoClima(listener: RetrofitResponse<Transfer<Boolean>>) {
        APIClient().createServiceAuth(ClientApi::class.java).isRequiredContractGeoClima()
            .enqueue(object: BaseCallback<Transfer<Boolean>>(){
                override fun onSuccess(response: Transfer<Boolean>?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

    /**
     * The KML content arrives as a String inside a Transfer. Nothing is parsed or stored here, and
     * the listener receives it as is.
     */
    fun getKmlFile(listener: RetrofitResponse<Transfer<String>>) {
        APIClient().createServiceAuth(ClientApi::class.java).getKmlFile()
            .enqueue(object: BaseCallback<Transfer<String>>(){

                override fun onSuccess(response: Transfer<String>?) {
                    try {
                        listener.onResponseSuccess(response)

                    } catch (e: Exception) {
                        val messenger = Messenger()
                        messenger.addException(e)
                        listener.onResponseError(messenger)
                    }
                }

                // Errors already reported by BaseCallback go straight through, without the try
                // used on the success path.
                override fun onError(messenger: Messenger) {
                    listener.onResponseError(messenger)
                }
            })
    }

}
