/*
 * Counted block of steps tied to an Attendance, with a start time, duration, count, source
 * reference and boost flag. Assigning start also stores its LocalDate string in localDate, so
 * queries can filter by day without recomputing it.
 */
package com.solrodor.model

import com.solrodor.services.stepsblock.LocalDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable
class StepsBlock {

    @DatabaseField(generatedId = true)
    var localId = 0

    @DatabaseField
    var id = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var attendance: Attendance? = null

    // Setting the start also derives the local date string.
    @DatabaseField
    var start: Date? = null
        set(value) {
            field = value
            // Assigning null leaves localDate as it was instead of clearing it.
            if (value != null) {
                fillLocalDate(value)
            }
        }

    @DatabaseField
    var duration = 0

    @DatabaseField
    var count = 0

    @DatabaseField
    var sourceRef: String? = null

    @DatabaseField
    var isBoost = false

    @DatabaseField
    var localDate: String? = null

    /**
     * This method can also be called directly to recompute localDate from a given date without
     * touching start.
     */
    fun fillLocalDate(date: Date) {
        localDate = LocalDate(date).toString()
    }
}
