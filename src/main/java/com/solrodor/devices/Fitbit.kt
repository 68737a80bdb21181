/*
 * Presents a Fitbit account, reached through FitbitManager, as a step tracker and connected device
 * with no Bluetooth link. Connecting means authenticating through the manager. A history read
 * hands off to the manager's collectSteps, whose callback passes the steps map to the delegate.
 */
package com.solrodor.devices

import android.app.Activity
import com.solrodor.helpers.ImageHelper
import java.util.Date

open class Fitbit(private val context: Activity) : StepTracker, ConnectedDevice {

    companion object {
        val NAME = "Fitbit"
        val ICON = ImageHelper.getResId("fitbit_logo")
    }

    override var delegate: StepTrackerDelegate? = null
    override val name: String
        get() = NAME
    override val address: String
        get() = ""
    override val proximity: Int
        get() = 0
    override val timeLastSeen: Date
        get() = Date()

    private var connecting = false

    /**
     * Reports true while authentication is under way or once the manager holds a credential.
     */
    override val isConnected: Boolean
        get() = connecting || FitbitManager.getInstance(context).credential != null

    override fun connect(handler: DeviceConnectionHandler?) {
        connecting = true
        // The handler is completed only on success, and connecting is cleared after either
        // outcome.
        FitbitManager.getInstance(context).authenticate { success, _ ->
            if (success) {
                handler!!.onComplete(this)
            }
            connecting = false
        }
    }

    fun forget() {
        FitbitManager.getInstance(context).forget()
    }

    override fun disconnect() {

    }

    override fun providesIntradaySteps(): Boolean {
        return false
    }

    override fun reset() {

    }

    override fun startReadPedometerHistory(fromDate: Date) {
        // The delegate must be set before this call; progress is reported at 0 and then 1 before
        // the manager begins collecting.
        delegate!!.historyStepsProgress(this, 0.0, 0)
        delegate!!.historyStepsProgress(this, 1.0, 0)
        FitbitManager.getInstance(context).collectSteps(fromDate) { success, stepsMap ->
            if (success && delegate != null) {
                delegate!!.historyStepsExtracted(this@Fitbit, stepsMap, null)
            }
        }
    }

    override fun stopReadPedometer() {}

    override fun buzzer(on: Boolean) {

    }
}
