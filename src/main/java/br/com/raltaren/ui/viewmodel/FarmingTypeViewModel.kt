/*
 * Gives the UI the farming-type combo list from FarmingTypeService. The list is wrapped in a
 * successful UiUtils in a new MutableLiveData, and no error path exists.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.service.FarmingTypeService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.vo.ComboFarmingType

class FarmingTypeViewModel : ViewModel() {
    fun findComboFarmingTypes(): MutableLiveData<UiUtils<List<ComboFarmingType>>> {

        val farmingTypes = MutableLiveData<UiUtils<List<ComboFarmingType>>>()

        val allFarmingTypes: List<ComboFarmingType> =
            FarmingTypeService().findComboFarmingType()

        farmingTypes.value = UiUtils(
            content = allFarmingTypes,
            sucess = true,
            messenger = null
        )

        return farmingTypes
    }
}
