/*
 * Serves disease data to the UI by wrapping each service result in a UiUtils inside a new
 * MutableLiveData. Combo and registry-info lookups call the services directly and always report
 * success. Saving loads the registry by id or starts a new one, copies the form values onto it,
 * saves it, and writes the stored id and status back into the caller's object.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.service.DiseaseRegistryService
import br.com.raltaren.service.DiseaseService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboDisease
import br.com.raltaren.vo.DiseaseRegistryInfo
import br.com.raltaren.vo.DiseaseRegistryVo

import java.util.Date

class DiseaseViewModel : ViewModel() {

    fun findComboDiseases(idFarmingType: Long?): MutableLiveData<UiUtils<List<ComboDisease>>> {

        val diseases = MutableLiveData<UiUtils<List<ComboDisease>>>()

        // A null idFarmingType uses the unfiltered findComboDisease overload. Any other value,
        // zero included, goes to the filtered one.
        val allDisease: List<ComboDisease> = if (idFarmingType != null) {
            DiseaseService().findComboDisease(idFarmingType)
        } else DiseaseService().findComboDisease()

        // The value is set before the LiveData is returned, so an observer gets the list as soon
        // as it subscribes. There is no catch here, so a service exception reaches the caller.
        diseases.value = UiUtils(
            content = allDisease,
            sucess = true,
            messenger = null
        )

        return diseases
    }

    fun findDiseaseRegistryInfoByDate(date: Date): MutableLiveData<UiUtils<List<DiseaseRegistryInfo>>> {

        val diseaseRegistry = MutableLiveData<UiUtils<List<DiseaseRegistryInfo>>>()

        val dataAll = DiseaseRegistryService().findDiseaseRegistryInfoByDate(date)
        diseaseRegistry.value = UiUtils(
            content = dataAll,
            sucess = true,
            messenger = null
        )

        return diseaseRegistry
    }

    fun saveDiseaseRegistry(diseaseRegistryVo: DiseaseRegistryVo): MutableLiveData<UiUtils<DiseaseRegistryVo>> {

        val diseaseRegistryResp = MutableLiveData<UiUtils<DiseaseRegistryVo>>()

        try {

            val service = DiseaseRegistryService()

            var diseaseRegistry: DiseaseRegistry? = null

            // If the id is set but findById finds no registry, the null check below creates a new
            // record.
            if (diseaseRegistryVo.id != null) {
                diseaseRegistry = service.findById(diseaseRegistryVo.id!!)
            }

            if (diseaseRegistry == null) {
                diseaseRegistry = DiseaseRegistry()
                // Only new registries get status N. An existing registry keeps its stored
                // flagStatus, and that value is later copied back to the vo.
                diseaseRegistry.flagStatus = FlagStatusRegistry.N.toString()
            }

            diseaseRegistry.idFieldFarm = diseaseRegistryVo.idFieldFarm

            diseaseRegistry.idDisease = diseaseRegistryVo.idDisease
            diseaseRegistry.dtRegistry = diseaseRegistryVo.dtRegistry
            // The device id is read from preferences on every save, so an edited registry is
            // restamped with the current device.
            diseaseRegistry.idMobile = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

            diseaseRegistry.latitude = diseaseRegistryVo.latitude
            diseaseRegistry.longitude = diseaseRegistryVo.longitude

            diseaseRegistry.quantity = diseaseRegistryVo.quantity

            // A non-empty note replaces the stored one. An empty or null note leaves an existing
            // registry's note unchanged.
            if (!diseaseRegistryVo.note.isNullOrEmpty()) {
                diseaseRegistry.note = diseaseRegistryVo.note
            }

            val updateDiseaseRegistry: DiseaseRegistry = service.save(diseaseRegistry)

            // This changes the caller's vo in place. A vo saved with a null id now carries the
            // saved id, so saving it again updates that record.
            diseaseRegistryVo.id = updateDiseaseRegistry.id
            diseaseRegistryVo.flagStatus = updateDiseaseRegistry.flagStatus

            diseaseRegistryResp.value = UiUtils(
                content = diseaseRegistryVo,
                sucess = true,
                messenger = null
            )

        } catch (e: Exception) {
            // Any exception from the lookup, preferences or save ends here. The LiveData then
            // holds null content with sucess false.
            e.printStackTrace()
            val messenger = Messenger(ex = e)
            diseaseRegistryResp.value = UiUtils(
                content = null,
                sucess = false,
                messenger = messenger
            )
        }

        return diseaseRegistryResp
    }
}
