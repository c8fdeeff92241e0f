/*
 * Serves rain registry data to the UI: today's pluviometer readings, saving one or many rain
 * registries, and remote registry dates. The first three methods call the services directly inside
 * try/catch, so any exception becomes a UiUtils with false and a Messenger built from it.
 * getRegistryRainDate reports through a RetrofitResponse callback instead. Every method returns a
 * new LiveData, not a shared field.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.resource.RegistryRainDateResource
import br.com.raltaren.service.PluviometerService
import br.com.raltaren.service.RainRegistryService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.util.Transfer
import br.com.raltaren.vo.FilterRainDayPluviometer
import br.com.raltaren.vo.PluviometerRegistryRain
import br.com.raltaren.vo.RegistryRainVo

import java.util.ArrayList

class RainRegistryViewMovel : ViewModel() {

    fun loadPluviometerMap(): MutableLiveData<UiUtils<List<PluviometerRegistryRain>>> {
        val data = MutableLiveData<UiUtils<List<PluviometerRegistryRain>>>()
        try {
            val pluviometerRegistryRains = PluviometerService().findPluviometerRegistryRain()
            // A null result from findByDate trips the `!!`, and like any other exception it is
            // caught and reported as the error UiUtils.
            val regularDayDtos = RainRegistryService().findByDate(DateUtils.now(), pluviometerRegistryRains)!!
            data.value = UiUtils(regularDayDtos, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
            val messenger = Messenger(e)
            data.value = UiUtils(null, false, messenger)
        }

        return data
    }

    fun saveRegistryRain(registryRainVo: RegistryRainVo): MutableLiveData<UiUtils<RegistryRainVo>> {
        val data = MutableLiveData<UiUtils<RegistryRainVo>>()
        try {
            val service = RainRegistryService()
            var registry: RainRegistry? = null
            // The stored record is reused when the VO has an id. If the id is null or findById
            // returns null, a new record with flag status N is made, while an existing record
            // keeps its flag status.
            if (registryRainVo.id != null) {
                registry = service.findById(registryRainVo.id!!)
            }
            if (registry == null) {
                registry = RainRegistry()
                registry.flagStatus = FlagStatusRegistry.N.toString()
            }
            registry.idPluviometer = registryRainVo.idPluviometer
            registry.dtRegistry = registryRainVo.dtRegistry
            registry.idMobile = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            registry.latitude = registryRainVo.latitude
            registry.longitude = registryRainVo.longitude
            registry.volume = registryRainVo.volume
            // The note is copied only when it is non-empty. With null, `null == true` is false,
            // and with "" `isEmpty().not()` is false, so both leave the record's note as it was.
            if (registryRainVo.note?.isEmpty()?.not() == true) {
                registry.note = registryRainVo.note
            }

            val rainRegistry = service.save(registry!!)
            // The saved id and flag status are written back onto the caller's VO, and that same
            // object is returned, so the UI gets the id assigned on save.
            registryRainVo.id = rainRegistry.id
            registryRainVo.flagStatus = rainRegistry.flagStatus
            data.value = UiUtils(registryRainVo, true, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
            val messenger = Messenger(ex)
            data.value = UiUtils(null, false, messenger)
        }

        return data
    }

    /**
     * This batch variant always builds new records with flag status N. It ignores any id on the
     * VOs and sets the note to null.
     */
    fun saveRegistryRain(registryRainVos: List<RegistryRainVo>): MutableLiveData<UiUtils<List<RegistryRainVo>>> {
        val data = MutableLiveData<UiUtils<List<RegistryRainVo>>>()
        try {
            val service = RainRegistryService()
            val registryList = ArrayList<RainRegistry>()
            for (vo in registryRainVos) {
                val registry = RainRegistry()
                registry.flagStatus = FlagStatusRegistry.N.toString()
                registry.idPluviometer = vo.idPluviometer
                registry.dtRegistry = vo.dtRegistry
                registry.idMobile = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
                registry.latitude = vo.latitude
                registry.longitude = vo.longitude
                registry.volume = vo.volume
                registry.note = null
                registryList.add(registry)
            }

            // The whole list is saved in one call, and success carries no payload. An exception in
            // the loop or in the save produces a single error for the whole batch.
            service.save(registryList)
            data.value = UiUtils(null, true, null)

        } catch (ex: Exception) {
            ex.printStackTrace()
            val messenger = Messenger(ex)
            data.value = UiUtils(null, false, messenger)
        }

        return data
    }

    /**
     * The LiveData here is filled only when the service invokes the callback, not before this
     * method returns.
     */
    fun getRegistryRainDate(filter: FilterRainDayPluviometer): MutableLiveData<UiUtils<Transfer<RegistryRainDateResource>>> {
        val data = MutableLiveData<UiUtils<Transfer<RegistryRainDateResource>>>()

        RainRegistryService().getRegistryRainDate(filter, object : RetrofitResponse<Transfer<RegistryRainDateResource>> {
            override fun onResponseSuccess(response: Transfer<RegistryRainDateResource>?) {
                data.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                data.value = UiUtils(null, false, messenger)
            }
        })

        return data
    }
}
