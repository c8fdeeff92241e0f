/*
 * Compares nullable Double or Long values: two nulls are equal, and a single null never matches a
 * number.
 */
package br.com.raltaren.util

object NumberUtis {

    fun equals(value1: Double?, value2: Double?): Boolean {
        return if (value1 == null) {
            value2 == null
        } else {
            if (value2 == null) {
                false
            } else {
                // Both sides are smart-cast to Double, so == follows IEEE rules here: NaN never
                // equals NaN, and 0.0 equals -0.0.
                value1 == value2
            }
        }
    }

    fun equals(value1: Long?, value2: Long?): Boolean {
        return if (value1 == null) {
            value2 == null
        } else {
            if (value2 == null) {
                false
            } else {
                value1 == value2
            }
        }
    }

}
