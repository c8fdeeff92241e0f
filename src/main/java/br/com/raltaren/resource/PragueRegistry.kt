package br.com.raltaren.resource

import java.util.Date

/**
 * All fields default to null, so quantity, coordinates and dtRegistry are optional here.
 */
class PragueRegistry {

    var id: Long? = null
    var idRemote: Long? = null
    var idMobile : Long? = null
    var quantity: Long? = null
    var note: String? = null
    var idFieldFarm: Long? = null
    var idPrague: Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var dtRegistry: Date? = null
    var flagStatus: String? = null

}
