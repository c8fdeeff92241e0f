/*
 * Turns each farming type in the local database into a ComboFarmingType with only id and
 * description, in the DAO's order. An empty table gives an empty mutable list.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.vo.ComboFarmingType

class FarmingTypeService {

    fun findComboFarmingType(): MutableList<ComboFarmingType> {
        val outList = mutableListOf<ComboFarmingType>()
        val db = RaltarenApplication.database!!
        val list = db.farmingTypeDao().getAllFarmingTypes()

        for (farmingType in list) {
            val combo = ComboFarmingType()
            combo.id = farmingType.id
            combo.description = farmingType.description
            outList.add(combo)
        }

        return outList
    }
}
