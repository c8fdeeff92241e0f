package br.com.raltaren.model

import java.util.Date

/**
 * Every field starts null, and nothing here enforces a required value.
 */
class SoilRegistry {

    var id: Long? = null
    var idRemote: Long? = null
    var idMobile : Long? = null
    var idSoilLocation: Long? = null
    var flagDepth: String? = null
    var description: String? = null
    var note: String? = null
    var dtRegistry: Date? = null
    var flagStatus: String? = null

}
