package br.com.raltaren.vo

import java.util.Date

/**
 * One work route point for the map. group is the key the points of one route share.
 */
class WorkRouteRegistryVo {
    var id:Long? = null
    var group:Long? = null
    var latitude:Double? = null
    var longitude:Double? = null
    var dtRegistry:Date? = null
    var flagStatus:String? = null
    var flagType:String? = null
}
