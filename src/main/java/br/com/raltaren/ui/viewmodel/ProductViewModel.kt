/*
 * Exposes the product combo list to the UI as LiveData loaded through ProductService, holding
 * either the list with true or null with false and the error Messenger.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.service.ProductService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboProduct

class ProductViewModel : ViewModel() {

    /**
     * This getter has no backing field, so each read builds a new LiveData and starts a new
     * request; reading it twice sends two requests.
     */
    val allRemote: MutableLiveData<UiUtils<List<ComboProduct>>>
        get() {
            val data = MutableLiveData<UiUtils<List<ComboProduct>>>()
            ProductService().getAllRemote(object : RetrofitResponse<List<ComboProduct>> {
                override fun onResponseSuccess(response: List<ComboProduct>?) {
                    data.value = UiUtils(response, true, null)
                }

                override fun onResponseError(messenger: Messenger) {
                    data.value = UiUtils(null, false, messenger)
                }
            })
            return data
        }
}
