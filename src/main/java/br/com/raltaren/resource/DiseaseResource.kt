/*
 * Gson model whose description maps to the JSON key desc. Other keys match the property names.
 */
package br.com.raltaren.resource

import com.google.gson.annotations.SerializedName

class DiseaseResource {
    var id: Long? = null
    @SerializedName("desc")
    var description: String? = null
    var scientificDescription: String? = null
    var idFarmingType: Long? = null
    var indActive: Int? = null
}
