package com.solrodor.devices

import com.solrodor.model.StepTrackerSteps
import java.util.Date

/**
 * Receives what a StepTracker reads.
 */
interface StepTrackerDelegate {
    fun historyStepsProgress(tracker: StepTracker, progress: Double, status: Int)

    /**
     * date is the time the read ended, or null when the tracker does not say.
     */
    fun historyStepsExtracted(tracker: StepTracker, steps: List<StepTrackerSteps>?, date: Date?)

    /**
     * percent is the battery level from 0 to 100.
     */
    fun batteryPowerUpdated(tracker: StepTracker, status: Int, percent: Int)
}
