package br.com.raltaren.vo

import java.util.Date

/**
 * Screen-side holder of a rain registry; every field starts null until set.
 */
class RegistryRainVo {
    var id:Long? = null
    var idPluviometer:Long? = null
    var dtRegistry:Date? = null
    var latitude:Double? = null
    var longitude:Double? = null
    var volume:Double? = null
    var note:String? = null
    var flagStatus:String? = null
}
