package br.com.raltaren.util

import java.util.Date

object DateConverter {

    /**
     * Both conversions keep null as null; a timestamp of 0 gives the epoch, not null.
     */
    @JvmStatic
    fun toDate(timestamp: Long?): Date? {
        return if (timestamp == null) null else Date(timestamp)
    }

    @JvmStatic
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
