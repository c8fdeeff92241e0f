package br.com.raltaren.resource

import java.util.Date

/**
 * Every field defaults to null, and nothing here requires quantity, location or date.
 */
class DiseaseRegistry {

    var id: Long? = null
    var idRemote: Long? = null
    var idMobile : Long? = null
    var quantity: Long? = null
    var note: String? = null
    var idFieldFarm: Long? = null
    var idDisease: Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var dtRegistry: Date? = null
    var flagStatus: String? = null

}
