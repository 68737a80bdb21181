package com.solrodor.helpers

import java.util.Calendar
import java.util.Date

object DateHelpers {
    /**
     * False when either date is null. Days are compared in the device's time zone.
     */
    fun isInSameDay(d1: Date?, d2: Date?): Boolean {
        if (d1 == null || d2 == null) return false
        return startOfDay(d1, 0) == startOfDay(d2, 0)
    }

    fun isToday(date: Date?): Boolean = isInSameDay(date, Date())

    /**
     * Midnight of the day that is dayOffset days after the day of date (0 = the same day).
     */
    fun startOfDay(date: Date, dayOffset: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.DAY_OF_MONTH, dayOffset)
        return cal.time
    }

    fun addMilliSeconds(date: Date, milliSeconds: Long): Date = Date(date.time + milliSeconds)
}
