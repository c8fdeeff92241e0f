/*
 * Holds an id and description; toString yields only the description.
 */
package br.com.raltaren.vo

class ComboFieldFarm {
    var id:Long? = null
    var description:String? = null

    override fun toString(): String {
        return description!!
    }
}
