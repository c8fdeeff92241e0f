/*
 * Holds one news entry for a selection list; toString shows its description and throws if that is
 * null.
 */
package br.com.raltaren.vo

import java.util.Date

class ComboNewsRaltaren {
    var id:Long? = null
    var harvest:String? = null
    var microRegion:String? = null
    var description:String? = null
    var flagType:String? = null
    var dtFile:Date? = null

    override fun toString(): String {
        return description!!
    }
}
