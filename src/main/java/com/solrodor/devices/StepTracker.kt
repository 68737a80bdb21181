package com.solrodor.devices

import java.util.Date

/**
 * A device that counts steps. Results arrive through delegate.
 */
interface StepTracker {
    var delegate: StepTrackerDelegate?

    /**
     * True when the tracker reports steps within a day, false when it reports daily totals.
     */
    fun providesIntradaySteps(): Boolean

    fun reset()

    fun startReadPedometerHistory(fromDate: Date)

    fun stopReadPedometer()

    fun buzzer(on: Boolean)
}
