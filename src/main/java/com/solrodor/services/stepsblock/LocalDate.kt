package com.solrodor.services.stepsblock

import com.solrodor.helpers.DateHelpers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A calendar day in the device's time zone. toString() gives "yyyy-MM-dd", which the String
 * constructor reads back.
 */
class LocalDate(date: Date) : Comparable<LocalDate> {
    /** Midnight at the start of this day. */
    val dateValue: Date = DateHelpers.startOfDay(date, 0)

    constructor(str: String?) : this(format().parse(str!!)!!)

    /** Day of the month, 1..31. */
    val day: Int
        get() = Calendar.getInstance().apply { time = dateValue }.get(Calendar.DAY_OF_MONTH)

    val isToday: Boolean
        get() = DateHelpers.isToday(dateValue)

    fun plusDays(days: Int) = LocalDate(DateHelpers.startOfDay(dateValue, days))

    override fun compareTo(other: LocalDate) = dateValue.compareTo(other.dateValue)

    override fun equals(other: Any?) = other is LocalDate && other.dateValue == dateValue

    override fun hashCode() = dateValue.hashCode()

    override fun toString(): String = format().format(dateValue)

    companion object {
        private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
