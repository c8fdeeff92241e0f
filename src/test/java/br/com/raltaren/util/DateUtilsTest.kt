/*
 * Checks how DateUtils parses dd/MM/yyyy strings, the zero-based months that createDate and
 * getMonth use, and the day bounds from trunc and lastHour together with the isLess and
 * isGrantEquals comparisons.
 */
package br.com.raltaren.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The date rules the registration and report screens check their fields with.
 */
class DateUtilsTest {

    @Test
    fun viewFormatAcceptsOnlyRealDays() {
        assertTrue(DateUtils.isFormatValidView("29/02/2024"))
        assertFalse(DateUtils.isFormatValidView("30/02/2024"))
        assertFalse(DateUtils.isFormatValidView("2024-02-01"))
        assertNull(DateUtils.getFormatValidView(""))
        // createDate takes month 1 for February, so parsing 29/02/2024 must equal createDate(29,
        // 1, 2024).
        assertEquals(DateUtils.createDate(29, 1, 2024), DateUtils.getFormatValidView("29/02/2024"))
    }

    @Test
    fun monthsAreZeroBasedBothWays() {
        val date = DateUtils.createDate(5, 0, 2023)!!
        assertEquals("05/01/2023", DateUtils.format(date, "dd/MM/yyyy"))
        assertEquals(0, DateUtils.getMonth(date))
        assertEquals(2023, DateUtils.getyear(date))
        assertEquals("31/01/2023", DateUtils.format(DateUtils.getLastDayOfMonth(date), "dd/MM/yyyy"))
    }

    @Test
    fun dayBoundsAndOrder() {
        val noon = DateUtils.addHoursDate(DateUtils.createDate(1, 5, 2024)!!, 12)
        val start = DateUtils.trunc(noon)
        val end = DateUtils.lastHour(noon)
        assertEquals(DateUtils.createDate(1, 5, 2024), start)
        // lastHour of a date falls one millisecond before the next midnight; here that is midnight
        // of 2 June 2024 less 1 ms.
        assertEquals(DateUtils.createDate(2, 5, 2024)!!.time - 1, end.time)
        assertTrue(DateUtils.isLess(start, end))
        // isLess is strict, so a date is not less than itself, while isGrantEquals accepts equal
        // dates.
        assertFalse(DateUtils.isLess(end, end))
        assertTrue(DateUtils.isGrantEquals(end, end))
    }
}
