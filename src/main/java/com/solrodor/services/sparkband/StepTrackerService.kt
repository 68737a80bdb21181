/*
 * Each public method looks up the tracker again from DeviceManager, makes this service its
 * delegate and starts a read that may finish later. The tracker's callbacks then store the results
 * and report to delegate. The tracker has one delegate field, so only the caller that started a
 * read most recently gets its callbacks. Progress is reported as 30 at the start, 50 for any
 * tracker progress and 100 on success.
 */
package com.solrodor.services.sparkband

import android.util.Log
import com.solrodor.devices.BatteryPowered
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.StepTracker
import com.solrodor.devices.StepTrackerDelegate
import com.solrodor.devices.TimeSynchronized
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.AbstractService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MyApp
import java.sql.SQLException
import java.util.Date

/**
 * Reads the active tracker of DeviceManager: steps since the paired device's last sync (stored
 * fairly for the current attendance), battery level and clock. Only a step read reports
 * serviceFinished; battery levels are stored on the paired device.
 */
class StepTrackerService(private val activity: BluetoothActivity?) : AbstractService(activity ?: MyApp.applicationContext()), StepTrackerDelegate {

    /**
     * Null without an activity or when the active device counts no steps.
     */
    private val tracker: StepTracker?
        get() = activity?.let { DeviceManager.getInstance(it).active as? StepTracker }

    /**
     * Fails at once without a tracker; otherwise the read is asynchronous and ends in
     * historyStepsExtracted.
     */
    fun extractStepHistory() {
        val tracker = tracker
        if (tracker == null) {
            delegate?.serviceFailed(this, "No tracker connected")
            return
        }
        val device = DeviceService(context).pairedDevice
        // The read starts at lastSync, else at createdAt, else now. If lastSync is null and
        // createdAt is set, it starts at createdAt; with no paired device it starts now.
        val fromDate = device?.lastSync ?: device?.createdAt ?: Date()
        Log.v(TAG, "extractStepHistory from $fromDate")
        delegate?.serviceProgress(this, 30)
        // Must come before the start call, because a tracker can call back inside
        // startReadPedometerHistory, as Garmin and SparkBand do.
        tracker.delegate = this
        tracker.startReadPedometerHistory(fromDate)
    }

    /**
     * Reports nothing when the tracker is missing or has no battery; the level arrives later in
     * batteryPowerUpdated.
     */
    fun extractBatteryStatus() {
        val tracker = tracker
        if (tracker is BatteryPowered) {
            tracker.delegate = this
            tracker.startReadBatteryStatus()
        }
    }

    /**
     * Skipped without any report when the tracker keeps no clock.
     */
    fun synchronizeTime() {
        (tracker as? TimeSynchronized)?.synchronizeTime()
    }

    fun resetBand() {
        val tracker = tracker
        if (tracker == null) {
            delegate?.serviceFailed(this, "No tracker connected")
            return
        }
        // Counts as finished as soon as reset returns; no tracker callback is awaited.
        tracker.reset()
        delegate?.serviceFinished(this)
    }

    override fun historyStepsProgress(tracker: StepTracker, progress: Double, status: Int) {
        // Every tracker progress call maps to a fixed 50, whatever its fraction or status.
        delegate?.serviceProgress(this, 50)
    }

    override fun historyStepsExtracted(tracker: StepTracker, steps: List<StepTrackerSteps>?, date: Date?) {
        Log.v(TAG, "historyStepsExtracted ${steps?.size}")
        val attendance = UserService(context).currentAttendance
        // Without a current attendance nothing is stored and lastSync stays unchanged, so the next
        // read starts from the same date.
        if (attendance == null) {
            delegate?.serviceFailed(this, "No current attendance")
            return
        }
        try {
            val stepsBlockService = StepsBlockService(context)
            // A null list stores nothing but still moves lastSync forward.
            steps?.forEach {
                stepsBlockService.persistStepsBlockFairly(it.date, it.count, it.duration, false, attendance)
            }
            // lastSync becomes the tracker's end time, or now. It is written only after all blocks
            // have been stored, so a storage error leaves the old value and the next read covers
            // the same range again.
            DeviceService(context).pairedDevice?.let { device ->
                device.lastSync = date ?: Date()
                model.deviceDao.update(device)
            }
        } catch (e: SQLException) {
            Log.e(TAG, "storing steps failed", e)
            // Any storage error fails the whole read, and serviceFinished is not sent.
            delegate?.serviceFailed(this, "Steps could not be stored")
            return
        }
        delegate?.serviceProgress(this, 100)
        delegate?.serviceFinished(this)
    }

    /**
     * The level is not reported to delegate; it is saved on the paired device with the time it
     * arrived, and a storage error is only logged.
     */
    override fun batteryPowerUpdated(tracker: StepTracker, status: Int, percent: Int) {
        Log.v(TAG, "batteryPowerUpdated $percent")
        DeviceService(context).pairedDevice?.let { device ->
            device.batteryPercent = percent
            device.lastBatteryUpdate = Date()
            try {
                model.deviceDao.update(device)
            } catch (e: SQLException) {
                Log.e(TAG, "storing battery level failed", e)
            }
        }
    }

    companion object {
        private const val TAG = "StepTrackerService"
    }
}
