/*
 * Holds only a start and end date, both nullable, for filtering weather rain data.
 */
package br.com.raltaren.vo

import java.util.Date

class FilterWeatherRain {
    var dtStart:Date? = null
    var dtEnd:Date? = null
}
