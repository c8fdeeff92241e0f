/*
 * Serves prague combos and registries to the UI with the same pattern as the disease code. The
 * lookups call PragueService and PragueRegistryService directly and always report success in a
 * LiveData set before it is returned. savePragueRegistry loads a registry by id or creates one
 * with status N, copies the vo fields over, and saves it. It returns the vo updated with the saved
 * id and flagStatus, or null content and a Messenger if anything throws.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.service.PragueRegistryService
import br.com.raltaren.service.PragueService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.ComboPrague
import br.com.raltaren.vo.PragueRegistryInfo
import br.com.raltaren.vo.PragueRegistryVo

import java.util.Date

class PragueViewModel : ViewModel() {

    fun findComboPragues(idFarmingType: Long?): MutableLiveData<UiUtils<List<ComboPrague>>> {

        val pragues = MutableLiveData<UiUtils<List<ComboPrague>>>()

        // A null idFarmingType uses the unfiltered service overload, and any value selects the
        // filtered one.
        val allPrague: List<ComboPrague> = if (idFarmingType != null) {
            PragueService().findComboPrague(idFarmingType)
        } else PragueService().findComboPrague()

        pragues.value = UiUtils(
            content = allPrague,
            sucess = true,
            messenger = null
        )

        return pragues
    }

    fun findPragueRegistryInfoByDate(date: Date): MutableLiveData<UiUtils<List<PragueRegistryInfo>>> {

        val pragueRegistry = MutableLiveData<UiUtils<List<PragueRegistryInfo>>>()

        // The date is passed to the service unchanged, so any matching by day or by time is
        // decided there.
        val dataAll = PragueRegistryService().findPragueRegistryInfoByDate(date)
        pragueRegistry.value = UiUtils(
            content = dataAll,
            sucess = true,
            messenger = null
        )

        return pragueRegistry
    }

    fun savePragueRegistry(pragueRegistryVo: PragueRegistryVo): MutableLiveData<UiUtils<PragueRegistryVo>> {

        val pragueRegistryResp = MutableLiveData<UiUtils<PragueRegistryVo>>()

        try {

            val service = PragueRegistryService()

            var pragueRegistry: PragueRegistry? = null

            if (pragueRegistryVo.id != null) {
                pragueRegistry = service.findById(pragueRegistryVo.id!!)
            }

            // This branch runs both for a vo without an id and for an id that findById does not
            // find, so an unknown id produces a new record.
            if (pragueRegistry == null) {
                pragueRegistry = PragueRegistry()
                pragueRegistry.flagStatus = FlagStatusRegistry.N.toString()
            }

            pragueRegistry.idFieldFarm = pragueRegistryVo.idFieldFarm

            pragueRegistry.idPrague = pragueRegistryVo.idPrague
            pragueRegistry.dtRegistry = pragueRegistryVo.dtRegistry
            // idMobile is overwritten with the device id from preferences on each save, edits
            // included.
            pragueRegistry.idMobile = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

            pragueRegistry.latitude = pragueRegistryVo.latitude
            pragueRegistry.longitude = pragueRegistryVo.longitude

            pragueRegistry.quantity = pragueRegistryVo.quantity

            // A non-empty note replaces the stored one. An empty or null note keeps an existing
            // registry's note.
            if (!pragueRegistryVo.note.isNullOrEmpty()) {
                pragueRegistry.note = pragueRegistryVo.note
            }

            val updatePragueRegistry: PragueRegistry = service.save(pragueRegistry)

            // Copying back id and flagStatus changes the caller's vo, so a second save of the same
            // object updates the record instead of inserting again.
            pragueRegistryVo.id = updatePragueRegistry.id
            pragueRegistryVo.flagStatus = updatePragueRegistry.flagStatus

            pragueRegistryResp.value = UiUtils(
                content = pragueRegistryVo,
                sucess = true,
                messenger = null
            )

        } catch (e: Exception) {
            // Failures are logged through printStackTrace and wrapped in a Messenger. If save
            // throws, the vo's id and flagStatus stay as they were and the caller gets null
            // content.
            e.printStackTrace()
            val messenger = Messenger(ex = e)
            pragueRegistryResp.value = UiUtils(
                content = null,
                sucess = false,
                messenger = messenger
            )
        }

        return pragueRegistryResp
    }
}
