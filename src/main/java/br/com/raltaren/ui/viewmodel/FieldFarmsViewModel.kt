/*
 * Loads the field-farm combo list from FieldFarmService and hands it to the UI as a successful
 * UiUtils in a new MutableLiveData. Service exceptions are not caught.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.service.FieldFarmService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.vo.ComboFieldFarm

class FieldFarmsViewModel : ViewModel() {
    fun findComboFieldFarms(): MutableLiveData<UiUtils<List<ComboFieldFarm>>> {

        val fieldFarms = MutableLiveData<UiUtils<List<ComboFieldFarm>>>()

        val allFieldFarms: List<ComboFieldFarm> = FieldFarmService().findComboFieldFarm()

        fieldFarms.value = UiUtils(
            content = allFieldFarms,
            sucess = true,
            messenger = null
        )

        return fieldFarms
    }

}
