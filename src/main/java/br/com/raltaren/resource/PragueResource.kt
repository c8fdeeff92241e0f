/*
 * Holds one Prague record mapped by Gson; description is read from and written to JSON key desc.
 */
package br.com.raltaren.resource

import com.google.gson.annotations.SerializedName

class PragueResource {
  var id: Long? = null
  @SerializedName("desc")
  var description: String? = null
  var scientificDescription: String? = null
  var idFarmingType: Long? = null
  var indActive: Int? = null
}
