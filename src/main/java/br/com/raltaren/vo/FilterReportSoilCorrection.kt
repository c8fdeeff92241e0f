/*
 * Holds the depth flag, productivity, registry date and prnt, all null by default, as soil
 * correction report filter values.
 */
package br.com.raltaren.vo

import java.math.BigDecimal
import java.util.Date

class FilterReportSoilCorrection {
    var flagDepth:String? = null
    var productivity:BigDecimal? = null
    var dtRegistry:Date? = null
    var prnt:BigDecimal? = null
}
