/*
 * Builds ComboDisease lists from the local disease table, either all diseases or those for one
 * farming type. Each list copies the id, farming type, description and scientific description of
 * every entity.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.vo.ComboDisease

class DiseaseService {

    fun findComboDisease(): MutableList<ComboDisease> {
        val outList = mutableListOf<ComboDisease>()
        val db = RaltarenApplication.database!!
        val list = db.diseaseDao().getAllDiseases()

        // Keeps the DAO's order; an empty table gives an empty list.
        for (disease in list) {
            val combo = ComboDisease()
            combo.id = disease.id
            combo.idFarmingType = disease.idFarmingType
            combo.description = disease.description
            combo.scientificDescription = disease.scientificDescription
            outList.add(combo)
        }

        return outList
    }

    /**
     * idFarmingType may be null, and getAllByIdFarmingTypeDiseases decides which rows a null
     * matches.
     */
    fun findComboDisease(idFarmingType: Long?): MutableList<ComboDisease> {
        val outList = mutableListOf<ComboDisease>()
        val db = RaltarenApplication.database!!
        val list = db.diseaseDao().getAllByIdFarmingTypeDiseases(idFarmingType)

        for (disease in list) {
            val combo = ComboDisease()
            combo.id = disease.id
            combo.idFarmingType = disease.idFarmingType
            combo.description = disease.description
            combo.scientificDescription = disease.scientificDescription
            outList.add(combo)
        }

        return outList
    }
}
