/*
 * Reads Prague rows from the local Room database and copies id, idFarmingType, description and
 * scientificDescription into ComboPrague items, either for all rows or for the rows matching one
 * idFarmingType.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.vo.ComboPrague

class PragueService {
    /**
     * Returns a MutableList, so callers can add or remove entries.
     */
    fun findComboPrague(): MutableList<ComboPrague> {
        val comboPragues: MutableList<ComboPrague> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        val pragues = db.pragueDao().getAllPragues()
        for (prague in pragues) {
            val comboPrague = ComboPrague()
            comboPrague.id = prague.id
            comboPrague.idFarmingType = prague.idFarmingType
            comboPrague.description = prague.description
            comboPrague.scientificDescription = prague.scientificDescription
            comboPragues.add(comboPrague)
        }
        return comboPragues
    }

    /**
     * idFarmingType is passed to the DAO as is, including null. Unlike the pluviometer overload,
     * this method does not fall back to the full list.
     */
    fun findComboPrague(idFarmingType: Long?): List<ComboPrague> {
        val comboPragues: MutableList<ComboPrague> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        val pragues = db.pragueDao().getAllByIdFarmingTypePragues(idFarmingType)
        // A null DAO result yields an empty list.
        if(pragues != null) {

            for (prague in pragues) {
                val comboPrague = ComboPrague()
                comboPrague.id = prague.id
                comboPrague.idFarmingType = prague.idFarmingType
                comboPrague.description = prague.description
                comboPrague.scientificDescription = prague.scientificDescription
                comboPragues.add(comboPrague)
            }
        }
        return comboPragues
    }
}
