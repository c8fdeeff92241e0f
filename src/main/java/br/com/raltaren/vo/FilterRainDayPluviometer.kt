/*
 * Holds the pluviometer id and registry date, both null by default, used as a query filter.
 */
package br.com.raltaren.vo

import java.util.Date

class FilterRainDayPluviometer {
    var idPluviometer:Long? = null
    var dtRegistry:Date? = null
}
