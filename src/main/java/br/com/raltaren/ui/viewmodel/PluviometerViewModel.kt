/*
 * Serves pluviometer data to the UI in two ways. Local lookups call PluviometerService
 * synchronously and return a LiveData that already holds a successful UiUtils. Remote methods
 * read, insert or update PluviometerResource through callbacks, and their LiveData is filled later
 * with either the response or the error's Messenger. Each call creates its own service and
 * LiveData, so no state is shared between calls.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.resource.ComboRainRegistryResource
import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.service.PluviometerService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.Transfer
import br.com.raltaren.vo.ComboPluviometer

class PluviometerViewModel : ViewModel() {

    /**
     * Calls the no-argument service overload. Like every local lookup here, it does not catch
     * service exceptions.
     */
    fun findPluviometers(): MutableLiveData<UiUtils<List<ComboPluviometer>>> {

        val pluviometers = MutableLiveData<UiUtils<List<ComboPluviometer>>>()

        val allPluviometer: List<ComboPluviometer> = PluviometerService().findComboPluviometer()

        pluviometers.value = UiUtils(
            content = allPluviometer,
            sucess = true,
            messenger = null
        )

        return pluviometers
    }

    /**
     * Unlike the disease and prague lookups, a null idFarmingType is not routed to the no-argument
     * overload. It is passed to the service unchanged.
     */
    fun findPluviometers(idFarmingType: Long?): MutableLiveData<UiUtils<List<ComboPluviometer>>> {

        val pluviometers = MutableLiveData<UiUtils<List<ComboPluviometer>>>()

        val allPluviometer: List<ComboPluviometer> = PluviometerService().findComboPluviometer(idFarmingType)

        pluviometers.value = UiUtils(
            content = allPluviometer,
            sucess = true,
            messenger = null
        )

        return pluviometers
    }

    fun findComboPluviometerRegistryRain(): MutableLiveData<UiUtils<List<ComboRainRegistryResource>>> {

        val pluviometerRegistry = MutableLiveData<UiUtils<List<ComboRainRegistryResource>>>()

        // Registry-rain combos come back as ComboRainRegistryResource rather than as a vo type,
        // and the list is wrapped unchanged.
        val comboPluviometerRegistry: List<ComboRainRegistryResource> = PluviometerService().findComboPluviometerRegistryRain()

        pluviometerRegistry.value = UiUtils(
            content = comboPluviometerRegistry,
            sucess = true,
            messenger = null
        )

        return pluviometerRegistry
    }

    /**
     * This is a function rather than a getter, but each call still creates a new LiveData and a
     * new request.
     */
    fun getAllRemote(): MutableLiveData<UiUtils<List<PluviometerResource>>> {

        val restResponse = MutableLiveData<UiUtils<List<PluviometerResource>>>()

        val service = PluviometerService()
        service.getAllRemote(object : RetrofitResponse<List<PluviometerResource>> {

            // A null response is still reported with sucess true, so observers must check content
            // as well as the flag.
            override fun onResponseSuccess(response: List<PluviometerResource>?) {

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

    /**
     * The Transfer from insertRemote reaches the UI unchanged. On error the UI gets null content
     * and must read the Messenger.
     */
    fun insertRemote(pluviometer: PluviometerResource): MutableLiveData<UiUtils<Transfer<PluviometerResource>>> {

        val restResponse = MutableLiveData<UiUtils<Transfer<PluviometerResource>>>()

        val service = PluviometerService()
        service.insertRemote(pluviometer, object : RetrofitResponse<Transfer<PluviometerResource>> {

            override fun onResponseSuccess(response: Transfer<PluviometerResource>?) {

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

    /**
     * Follows the same steps as insertRemote but calls updateRemote. The pluviometer is sent as
     * given, with no local lookup or merge first.
     */
    fun updateRemote(pluviometer: PluviometerResource): MutableLiveData<UiUtils<Transfer<PluviometerResource>>> {

        val restResponse = MutableLiveData<UiUtils<Transfer<PluviometerResource>>>()

        val service = PluviometerService()
        service.updateRemote(pluviometer, object : RetrofitResponse<Transfer<PluviometerResource>> {

            override fun onResponseSuccess(response: Transfer<PluviometerResource>?) {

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
