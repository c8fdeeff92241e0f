/*
 * A plain mutable holder for one quality-control record; every field is nullable and starts unset.
 */
package br.com.raltaren.vo

class QualityControlVo {

    var id: Long? = null
    var harvest: String? = null
    var lot: String? = null
    var product: String? = null
    var flagStatus: String? = null

}
