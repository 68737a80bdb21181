package com.solrodor.model

import java.util.Date

/**
 * Steps a tracker reports for one period: count steps during duration seconds from date.
 * Public fields, because Java code reads and writes them directly.
 */
class StepTrackerSteps() {
    @JvmField var count: Int = 0
    @JvmField var duration: Int = 0
    @JvmField var date: Date = Date()

    constructor(count: Int, duration: Int, date: Date) : this() {
        this.count = count
        this.duration = duration
        this.date = date
    }
}
