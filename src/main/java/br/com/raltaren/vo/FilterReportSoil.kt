/*
 * Holds a field, a depth flag and a registry date for filtering a soil report.
 */
package br.com.raltaren.vo

import java.util.Date

class FilterReportSoil {
    var field:String? = null
    var flagDepth:String? = null
    var dtRegistry:Date? = null
}
