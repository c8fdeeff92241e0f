/*
 * Fetches today's climate average through RegistryClimateService and exposes it as a single-use
 * LiveData, using the same success and error wrapping as the other view models.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.raltaren.resource.ClimateAverageResource
import br.com.raltaren.service.RegistryClimateService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.Transfer

class ClimateRegistryViewMovel: ViewModel() {

    fun getAverageClimateToday() : MutableLiveData<UiUtils<Transfer<ClimateAverageResource>>>{

        val restResponse : MutableLiveData<UiUtils<Transfer<ClimateAverageResource>>> =  MutableLiveData()
        val service = RegistryClimateService()

        service.getAverageClimateToday(object : RetrofitResponse<Transfer<ClimateAverageResource>>{

            override fun onResponseSuccess(response: Transfer<ClimateAverageResource>?) {
                // Unlike the client contract calls, this passes the whole Transfer through rather
                // than its content, so observers must unwrap it themselves.
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }

        })

        return restResponse

    }
}
