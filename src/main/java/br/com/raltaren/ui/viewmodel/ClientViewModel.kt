/*
 * Exposes the client record, client access lists, GeoBIO and GeoClimate contract status and
 * acceptance, and a KML file download as LiveData for screens. Every method except findClient
 * starts a ClientService request with a RetrofitResponse callback and returns a new
 * MutableLiveData that is filled once. On success it holds the payload and a true flag; on error
 * it holds null, a false flag and the Messenger. Responses wrapped in Transfer are unwrapped to
 * their content before they reach the UI. getKmlFile also stores the received content in
 * PreferencesUtils, the only shared state this class writes.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.raltaren.model.Client
import br.com.raltaren.resource.ComboClientResource
import br.com.raltaren.service.ClientService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.util.Transfer

class ClientViewModel : ViewModel() {

    /**
     * Synchronous lookup whose flag is always true, even when the service returns null, so
     * observers must check the data itself for a missing client.
     */
    fun findClient():  MutableLiveData<UiUtils<Client>>{

        val resultLiveData : MutableLiveData<UiUtils<Client>> =  MutableLiveData()
        val service = ClientService()
        val result = service.findClient()
        resultLiveData.value = UiUtils(result, true, null)
        return resultLiveData

    }

    /**
     * A successful call with a null list still yields a true flag, so the UI can receive success
     * with no data.
     */
    fun getClientsAccess(): MutableLiveData<UiUtils<List<ComboClientResource>>>{

        val restResponse : MutableLiveData<UiUtils<List<ComboClientResource>>> =  MutableLiveData()
        val service = ClientService()

        service.getClientsAccess(object : RetrofitResponse<List<ComboClientResource>>{
            override fun onResponseSuccess(response: List<ComboClientResource>?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }

    /**
     * Same flow as getClientsAccess, but it calls the service's StateEua variant.
     */
    fun getClientsAccessStateEua(): MutableLiveData<UiUtils<List<ComboClientResource>>>{

        val restResponse : MutableLiveData<UiUtils<List<ComboClientResource>>> =  MutableLiveData()
        val service = ClientService()


        service.getClientsAccessStateEua(object : RetrofitResponse<List<ComboClientResource>>{
            override fun onResponseSuccess(response: List<ComboClientResource>?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }

    // GeoBIO
    fun acceptContractGeoBio() : MutableLiveData<UiUtils<Void>>{

        // Void responses carry no payload, so observers of this LiveData rely only on the flag and
        // the Messenger.
        val restResponse : MutableLiveData<UiUtils<Void>> =  MutableLiveData()
        val service = ClientService()

        service.acceptContractGeoBio(object : RetrofitResponse<Void>{
            override fun onResponseSuccess(response: Void?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }

    fun isAcceptContractGeoBio() : MutableLiveData<UiUtils<Boolean>>{

        val restResponse : MutableLiveData<UiUtils<Boolean>> =  MutableLiveData()
        val service = ClientService()

        service.isAcceptContractGeoBio(object : RetrofitResponse<Transfer<Boolean>>{
            override fun onResponseSuccess(response: Transfer<Boolean>?) {
                // Only the Boolean content reaches the UI. A Transfer with content true gives data
                // true, but a null body or null content gives null data with a true flag, and
                // observers must not read that as false.
                restResponse.value = UiUtils(response?.content, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }

    // GeoClimate

    fun acceptContractGeoClimate() : MutableLiveData<UiUtils<Void>>{

        val restResponse : MutableLiveData<UiUtils<Void>> =  MutableLiveData()
        val service = ClientService()

        service.acceptContractGeoClimate(object : RetrofitResponse<Void>{
            override fun onResponseSuccess(response: Void?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }

    fun isRequiredContractGeoClima() : MutableLiveData<UiUtils<Boolean>>{

        val restResponse : MutableLiveData<UiUtils<Boolean>> =  MutableLiveData()
        val service = ClientService()

        service.isRequiredContractGeoClima(object : RetrofitResponse<Transfer<Boolean>>{
            override fun onResponseSuccess(response: Transfer<Boolean>?) {
                // Unwrapped the same way as isAcceptContractGeoBio: null content arrives as
                // success with null data.
                restResponse.value = UiUtils(response?.content, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }



    fun getKmlFile() : MutableLiveData<UiUtils<String>>{

        val restResponse : MutableLiveData<UiUtils<String>> =  MutableLiveData()
        val service = ClientService()

        service.getKmlFile(object : RetrofitResponse<Transfer<String>>{
            override fun onResponseSuccess(response: Transfer<String>?) {

                // Setting value notifies active observers synchronously. An observer that reads
                // KEY_KML_BASE64 from preferences during that notification still sees the
                // previously stored value.
                restResponse.value = UiUtils(response?.content, true, null)


                // Only non-null content is saved. A null body, null content or an error response
                // leaves any KML stored earlier under the key untouched.
                if (response?.content!=null){
                    PreferencesUtils.putString(PreferencesUtils.KEY_KML_BASE64, response.content!!)
                }

            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse
    }


}
