/*
 * Simulates a step tracker without hardware. Connecting marks it connected and calls the handler
 * back at once. A history read reports progress, then after a one-second coroutine delay hands the
 * delegate random step records for the time since the requested date. Callbacks reach only a
 * delegate set before the read starts.
 */
package com.solrodor.devices.mock

import android.app.Activity

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.StepTracker
import com.solrodor.devices.StepTrackerDelegate
import com.solrodor.model.StepTrackerSteps

import io.bloco.faker.Faker

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Minutes

class MockTracker(context: Activity) : StepTracker, ConnectedDevice {

    companion object {
        const val minSteps = 1
        const val maxSteps = 20
        private const val NAME = "Mock"

        val name: String
            get() = NAME
    }

    /**
     * Captured once at construction, so timeLastSeen never changes afterwards.
     */
    private val lastSeen = Date()

    override val name get() = NAME

    override val address get() = ""

    override val timeLastSeen: Date get() = lastSeen

    override var isConnected = false

    override var delegate: StepTrackerDelegate? = null

    override fun connect(handler: DeviceConnectionHandler?) {
        isConnected = true
        handler?.onComplete(this)
    }

    override fun disconnect() {
        isConnected = false
    }

    override val proximity: Int get() = 0

    override fun reset() {}

    override fun buzzer(on: Boolean) {}

    override fun providesIntradaySteps(): Boolean = true

    override fun startReadPedometerHistory(fromDate: Date) {
        this.delegate?.historyStepsProgress( this, 0.0, 0)
        this.delegate?.historyStepsProgress( this, 1.0, 0)
        // The read returns before any steps exist, and the delegate receives them from this
        // coroutine about a second later.
        GlobalScope.launch {
            delay(1000)
            generateSteps(fromDate)
        }
    }

    private fun generateSteps(startDate: Date) {
        var date = startDate
        this.delegate?.historyStepsProgress( this, 5.0, 0)
        // One record is made per whole minute elapsed, so a start 3 minutes ago yields 3 records
        // and a future start yields none.
        val minutesSince = Minutes.minutesBetween(DateTime(startDate), DateTime(Date())).minutes
        var steps = mutableListOf<StepTrackerSteps>()

        Faker().let { faker ->
            if (minutesSince > 0) {
                (1..minutesSince).forEach {
                    steps.add(StepTrackerSteps().apply {
                        count = faker.number.positive(minSteps, maxSteps)
                        duration = faker.number.positive(1, 59)
                        this.date = date
                        val interval: Long = 10000
                        // Record dates step by 10 seconds from the start, so three records are
                        // dated start, +10s and +20s.
                        date = Date(date.time + interval)
                    })
                }
            }
        }

        // The date passed on is one step past the last record (start +30s in that example), or the
        // start date when no records were made.
        this.delegate?.historyStepsExtracted( this, steps, date)
    }

    override fun stopReadPedometer() {

    }
}
