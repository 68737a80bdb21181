package com.solrodor.devices

import com.solrodor.model.StepTrackerSteps

/**
 * Outcome of a FitbitManager call; steps is set only by a successful step download.
 */
fun interface FitbitDelegate {
    fun complete(success: Boolean, steps: List<StepTrackerSteps>?)
}
