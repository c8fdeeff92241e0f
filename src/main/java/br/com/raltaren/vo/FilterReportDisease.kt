/*
 * Holds a disease id and a start and end date, all nullable, for a report filter.
 */
package br.com.raltaren.vo

import java.util.Date

class FilterReportDisease {
    var idDisease:Long? = null
    var dtStart:Date? = null
    var dtEnd:Date? = null
}
