/*
 * Holds the contract flags and acceptance message mapped by Gson; each Kotlin property name
 * differs from the JSON key in its SerializedName.
 */
package br.com.raltaren.resource

import com.google.gson.annotations.SerializedName

class Redirect {
  @SerializedName("indContratoRenovado")
  var indRenewedContract: Int? = null
  @SerializedName("indObrAceiteContrato")
  var indRequiredAcceptedContract: Int? = null
  @SerializedName("mensagemAceite")
  var messageAcceptedContract: String? = null
}
