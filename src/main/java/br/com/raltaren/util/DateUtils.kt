package br.com.raltaren.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Date helpers in the device's default time zone. Months are 0-based, as Calendar and
 * DatePickerDialog give them. The view format is dd/MM/yyyy.
 */
object DateUtils {

    private const val PATTERN_VIEW = "dd/MM/yyyy"

    fun now(): Date {
        return Date()
    }

    /**
     * A null date gives null.
     */
    fun format(date: Date?, pattern: String): String? {
        return if (date == null) null else SimpleDateFormat(pattern).format(date)
    }

    /**
     * Midnight of the given day; month is 0-based, so createDate(1, 0, 2000) is 01/01/2000.
     */
    fun createDate(day: Int, month: Int, year: Int): Date? {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(year, month, day)
        return cal.time
    }

    fun getyear(date: Date): Int? {
        return toCalendar(date).get(Calendar.YEAR)
    }

    /**
     * 0-based: January gives 0.
     */
    fun getMonth(date: Date): Int? {
        return toCalendar(date).get(Calendar.MONTH)
    }

    fun getDay(date: Date): Int? {
        return toCalendar(date).get(Calendar.DAY_OF_MONTH)
    }

    /**
     * The same time of day on the last day of that month. A null date gives null.
     */
    fun getLastDayOfMonth(date: Date?): Date? {
        if (date == null) return null
        val cal = toCalendar(date)
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        return cal.time
    }

    /**
     * Start of the day: 00:00:00.000.
     */
    fun trunc(date: Date): Date {
        val cal = toCalendar(date)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    /**
     * End of the day: 23:59:59.999.
     */
    fun lastHour(date: Date): Date {
        val cal = toCalendar(date)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        return cal.time
    }

    fun getMilliseconds(date: Date): Long {
        return date.time
    }

    fun getDate(milliseconds: Long): Date {
        return Date(milliseconds)
    }

    fun addHoursDate(date: Date, hours: Int): Date {
        val cal = toCalendar(date)
        cal.add(Calendar.HOUR_OF_DAY, hours)
        return cal.time
    }

    fun addDayDate(date: Date, days: Int): Date {
        val cal = toCalendar(date)
        cal.add(Calendar.DAY_OF_MONTH, days)
        return cal.time
    }

    /**
     * True when date1 is later than or equal to date2.
     */
    fun isGrantEquals(date1: Date, date2: Date): Boolean {
        return date1.time >= date2.time
    }

    /**
     * True when date1 is strictly earlier than date2.
     */
    fun isLess(date1: Date, date2: Date): Boolean {
        return date1.time < date2.time
    }

    /**
     * Non-lenient, so an impossible date such as 31/02/2020 is rejected.
     */
    fun isFormatValidView(value: String): Boolean {
        return getFormatValidView(value) != null
    }

    /**
     * Parses dd/MM/yyyy to midnight of that day, or gives null when the text is not a valid date.
     */
    fun getFormatValidView(value: String): Date? {
        val formatter = SimpleDateFormat(PATTERN_VIEW)
        formatter.isLenient = false
        return try {
            formatter.parse(value)
        } catch (e: ParseException) {
            null
        }
    }

    private fun toCalendar(date: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }
}
