package br.com.raltaren.model

import java.util.Date

/**
 * All fields default to null, and latitude and longitude are set independently of each other.
 */
class WorkRouteRegistry {
    var id: Long? = null
    var idRemote: Long? = null
    var idMobile : Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var dtRegistry: Date? = null
    var flagStatus: String? = null
    var flagType: String? = null
    var group: Long? = null
}
