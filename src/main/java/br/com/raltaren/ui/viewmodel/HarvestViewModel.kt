/*
 * Fetches the harvest combo list remotely and turns the callback result into a UiUtils in
 * LiveData. Success carries the list, and an error carries the Messenger with null content.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.service.HarvestService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboHarvest

class HarvestViewModel : ViewModel() {

    /**
     * Because this is a custom getter, every read builds a new LiveData and starts a new request.
     * The returned object stays empty until a callback fills it.
     */
    val allRemote: MutableLiveData<UiUtils<List<ComboHarvest>>> get() {

        val restResponse = MutableLiveData<UiUtils<List<ComboHarvest>>>()

        val service = HarvestService()
        service.getAllRemote(object : RetrofitResponse<List<ComboHarvest>> {

            override fun onResponseSuccess(response: List<ComboHarvest>?) {

                restResponse.value = UiUtils(
                    content = response,
                    sucess = true,
                    messenger = null
                )
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(
                    content = null,
                    sucess = false,
                    messenger = messenger
                )
            }

        })

        return restResponse
    }

}
