/*
 * Each call builds a new formatter for the device's default locale, so a caller can change or keep
 * its copy without affecting anyone else.
 */
package com.solrodor.helpers

import java.text.DateFormat
import java.text.NumberFormat

object Formatters {
    /** Whole numbers with grouping, e.g. 12,345. */
    fun stepsFormatter(): NumberFormat = NumberFormat.getIntegerInstance()

    /** Up to two decimals, e.g. 3.25. */
    fun distanceFormatter(): NumberFormat = NumberFormat.getNumberInstance().apply { maximumFractionDigits = 2 }

    fun dateFormatter(): DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    fun timeFormatter(): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    /**
     * A medium-length date followed by a short time.
     */
    fun dateTimeFormatter(): DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
}
