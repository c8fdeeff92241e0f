/*
 * Wraps the synchronization web services in LiveData results and keeps the preference timestamps
 * that decide when a synchronization or a contract prompt is due. Every request method builds a
 * new service and a new MutableLiveData, starts the call and returns the LiveData at once. The
 * callback later sets a UiUtils holding either the response with true, or null with false and the
 * Messenger. Of the network calls, only the download in sincronization writes preferences: it
 * stores the current time and clears KEY_CHANGE_LOGIN, the two keys that isSincronization reads.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.raltaren.resource.DiseaseRegistryResource
import br.com.raltaren.resource.PragueRegistryResource
import br.com.raltaren.resource.RainRegistryResource
import br.com.raltaren.resource.SincronizationMobile
import br.com.raltaren.resource.SincronizationWeb
import br.com.raltaren.resource.WorkRouteRegistryResource
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.service.SincronizationMobileService
import br.com.raltaren.service.SincronizationWebService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils

class SincronizationViewModel : ViewModel() {

    /**
     * Because this is a custom getter, every read starts a new request and returns a new LiveData,
     * so a caller should read it once and observe that instance.
     */
    val sincronization: MutableLiveData<UiUtils<SincronizationMobile>> get() {
        val responseSinc = MutableLiveData<UiUtils<SincronizationMobile>>()
        val service = SincronizationMobileService()
        service.getSincronization(object : RetrofitResponse<SincronizationMobile> {
            override fun onResponseSuccess(response: SincronizationMobile?) {
                // The time saved on success is what isSincronization later compares against,
                // pushed one hour ahead.
                PreferencesUtils.putLong(
                    PreferencesUtils.KEY_DT_LAST_SINCRONIZATION,
                    DateUtils.getMilliseconds(DateUtils.now())
                )
                // Clearing the login-change flag here stops isSincronization from forcing another
                // download on its next check.
                PreferencesUtils.putBoolean(PreferencesUtils.KEY_CHANGE_LOGIN, false)
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }

    /**
     * Recomputed on each read. It returns true when the login-change flag is set or no timestamp
     * was stored (read as 0). Otherwise it returns DateUtils.isGrantEquals on now and the last
     * sync plus one hour, so for a sync stored at 10:00 the comparison point is 11:00.
     */
    val isSincronization: Boolean get() {
        if (PreferencesUtils.getBoolean(PreferencesUtils.KEY_CHANGE_LOGIN, false)) {
            return true
        }
        val last = PreferencesUtils.getLong(PreferencesUtils.KEY_DT_LAST_SINCRONIZATION, 0L)
        if (last == null || last.equals(0L)) {
            return true
        } else {
            val dateAddHour = DateUtils.addHoursDate(DateUtils.getDate(last), 1)
            return DateUtils.isGrantEquals(DateUtils.now(), dateAddHour)
        }
    }

    /**
     * Uploads through SincronizationWebService and, unlike the download, leaves the stored
     * timestamp and the login-change flag untouched, so it has no effect on isSincronization.
     */
    fun sendSincronization(): MutableLiveData<UiUtils<SincronizationWeb>> {
        val responseSinc = MutableLiveData<UiUtils<SincronizationWeb>>()
        val service = SincronizationWebService()
        service.sendSincronization(object : RetrofitResponse<SincronizationWeb> {
            override fun onResponseSuccess(response: SincronizationWeb?) {
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }

    //RAIN REGISTRY
    fun isSincronizationRegistryRain(): Boolean {
        // Returns false when the key was never stored; the disease, prague and work-route flags
        // below use the same default.
        return PreferencesUtils.getBoolean(PreferencesUtils.KEY_RAIN_REGISTRY_CHANCE, false)
    }

    /**
     * The four registry uploads share this shape and differ only in the service method called and
     * the list type reported.
     */
    fun sendSincronizationRegistryRain(): MutableLiveData<UiUtils<List<RainRegistryResource>>> {
        val responseSinc = MutableLiveData<UiUtils<List<RainRegistryResource>>>()
        val service = SincronizationWebService()
        service.sendSincronizationRain(object : RetrofitResponse<List<RainRegistryResource>> {
            override fun onResponseSuccess(response: List<RainRegistryResource>?) {
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }

    //DISEASE REGISTRY
    fun isSincronizationRegistryDisease(): Boolean {
        return PreferencesUtils.getBoolean(PreferencesUtils.KEY_DISEASE_REGISTRY_CHANCE, false)
    }

    fun sendSincronizationRegistryDisease(): MutableLiveData<UiUtils<List<DiseaseRegistryResource>>> {
        val responseSinc = MutableLiveData<UiUtils<List<DiseaseRegistryResource>>>()
        val service = SincronizationWebService()
        service.sendSincronizationDisease(object : RetrofitResponse<List<DiseaseRegistryResource>> {
            override fun onResponseSuccess(response: List<DiseaseRegistryResource>?) {
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }


    //PRAGUE REGISTRY
    fun isSincronizationRegistryPrague(): Boolean {
        return PreferencesUtils.getBoolean(PreferencesUtils.KEY_PRAGUE_REGISTRY_CHANCE, false)
    }

    fun sendSincronizationRegistryPrague(): MutableLiveData<UiUtils<List<PragueRegistryResource>>> {
        val responseSinc = MutableLiveData<UiUtils<List<PragueRegistryResource>>>()
        val service = SincronizationWebService()
        service.sendSincronizationPrague(object : RetrofitResponse<List<PragueRegistryResource>> {
            override fun onResponseSuccess(response: List<PragueRegistryResource>?) {
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }

    fun isSincronizationRegistryWorkRoute(): Boolean {
        return PreferencesUtils.getBoolean(PreferencesUtils.KEY_WORK_ROUTE_REGISTRY_CHANCE, false)
    }

    fun sendSincronizationRegistryWorkRoute(): MutableLiveData<UiUtils<List<WorkRouteRegistryResource>>> {
        val responseSinc = MutableLiveData<UiUtils<List<WorkRouteRegistryResource>>>()
        val service = SincronizationWebService()
        service.sendSincronizationWorkRoute(object :
            RetrofitResponse<List<WorkRouteRegistryResource>> {
            override fun onResponseSuccess(response: List<WorkRouteRegistryResource>?) {
                responseSinc.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                responseSinc.value = UiUtils(null, false, messenger)
            }
        })
        return responseSinc
    }


    //GEOCLIMATE ACCEPTANCE CONTRACT
    val isRequireAcceptContractGeoclimate: Boolean get() {
        // Reading this property writes preferences on every path. Because 0 is the default, an
        // absent key and a stored 0 both count as no earlier check.
        val last =
            PreferencesUtils.getLong(PreferencesUtils.KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE, 0L)
        // On the first check it stores the current time and requires acceptance.
        if (last == null || last.equals(0L)) {
            PreferencesUtils.putLong(
                PreferencesUtils.KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE,
                DateUtils.getMilliseconds(DateUtils.now())
            )
            return true
        } else {
            // Compares now with the previous check plus one hour, so a check stored at 09:30 gives
            // a comparison point of 10:30.
            val dateAddHour = DateUtils.addHoursDate(DateUtils.getDate(last), 1)
            return if (DateUtils.isGrantEquals(DateUtils.now(), dateAddHour)) {
                PreferencesUtils.putLong(
                    PreferencesUtils.KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE,
                    DateUtils.getMilliseconds(DateUtils.now())
                )
                true
            } else {
                // Both branches store the current time, so every read restarts the hour, and two
                // reads close together compare against a timestamp only moments old.
                PreferencesUtils.putLong(
                    PreferencesUtils.KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE,
                    DateUtils.getMilliseconds(DateUtils.now())
                )
                false
            }
        }
    }
}
