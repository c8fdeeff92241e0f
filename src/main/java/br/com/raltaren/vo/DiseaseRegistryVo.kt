package br.com.raltaren.vo

import java.util.Date

/**
 * Screen-side holder of a disease registry; every field starts null until set.
 */
class DiseaseRegistryVo {
    var id:Long? = null
    var idFieldFarm:Long? = null
    var idDisease:Long? = null
    var dtRegistry:Date? = null
    var latitude:Double? = null
    var longitude:Double? = null
    var quantity:Long? = null
    var note:String? = null
    var flagStatus:String? = null
}
