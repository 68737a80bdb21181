/*
 * Connects the run screen to the GPS tracker. A single receiver, registered in onStart and
 * unregistered in onStop, feeds LiveData that is mapped here into display text, while onRunStart
 * and onRunCancel forward to GpsDistanceTracker. A completed run's final time goes through
 * FiveKChronoAnalyzer, whose pair supplies a description and a validity flag for validChrono and
 * feedbackState.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun.ui.main

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.FiveKChronoAnalyzer
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceReceiver
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceTracker
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceTrackerState

class GpsRunViewModel : ViewModel(), TicketCodeViewModel {

    companion object {
        private val TAG = "GpsRunViewModel"

        /**
         * This is the target distance in meters handed to the tracker: 5 * 1000 = 5000.0.
         */
        private val DISTANCE_LIMIT = (5 * 1000).toDouble()
        private val FIVE_K = 5000.0
    }

    override var ticketCode: TicketCode? = null
    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true

    /**
     * One receiver lives as long as the view model, so its LiveData keeps the last values across
     * unregister and register cycles.
     */
    private val receiver = GpsDistanceReceiver()
    val state = receiver.state
    val finalTime = receiver.finalTime
    private val _ticketIsValid = MutableLiveData<Boolean>(true)

    val ticketIsValid: LiveData<Boolean> = _ticketIsValid
    /**
     * Each read of these getters builds a new mapped LiveData, so an observer should keep the
     * instance it subscribed to; toInt truncates, so 4999.7 shows as "4999 m".
     */
    val distance: LiveData<String>
        get() = Transformations.map(receiver.distance) {
            "${it.toInt()} m"
        }
    val elapsedTime: LiveData<String>
        get() = Transformations.map(receiver.elapsedTime) {
            Chrono(it).description
        }
    val validChrono: LiveData<Boolean>
        get() = Transformations.map(finalTime) {
            // This stays false until a final time exists, which only a COMPLETED broadcast
            // provides, and then it becomes true only if the analyzer judges that time valid.
            it?.let { analyze(Chrono(it)).second } ?: false
        }
    val feedbackState: LiveData<String>
        get() = Transformations.map(state) {
            when (it) {
                GpsDistanceTrackerState.STARTED ->  "Press Cancel to stop running"
                GpsDistanceTrackerState.STOPPED ->  "Press Start to begin running"
                GpsDistanceTrackerState.COMPLETED -> {
                    // The value is current here because the receiver sets the final time before
                    // the state that triggers this map.
                    val finalTime = receiver.finalTime.value
                    if (finalTime == null) {
                        "Final time not recorded"
                    } else {
                        val (chronoDescription, valid) = analyze(Chrono(finalTime))
                        // A null description from the analyzer yields an empty message, and an
                        // invalid time gets the contact note appended.
                        chronoDescription?.let { description ->
                            val descriptor = if (valid) description else
                                "$description\nContact info@company.example to verify your time or please restart"
                            "You beat: $descriptor"
                        } ?: ""
                    }
                }
                else -> "WTF"
            }
        }

    fun onStart(context: Context) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app. androidx.core
        // 1.6 has no ContextCompat.registerReceiver, so the platform call is used where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(
            receiver,
            IntentFilter(GpsDistanceTracker.ACTION),
            Context.RECEIVER_NOT_EXPORTED
        ) else context.registerReceiver(receiver, IntentFilter(GpsDistanceTracker.ACTION))
        Log.v(TAG, "Receiver registered")
        // Updates sent while the receiver was away are missed, so the current ones are resent.
        GpsDistanceTracker.broadcast()
    }

    fun onStop(context: Context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each onStop must follow a matching onStart.
        context.unregisterReceiver(receiver)
        Log.v(TAG, "Receiver unregistered")
    }

    fun onRunStart() = startGpsDistanceTracker()

    fun onRunCancel() = cancelGpsDistanceTracker()

    fun setTicketValid(value: Boolean) {
        _ticketIsValid.value = value
    }

    private fun startGpsDistanceTracker() {
        // The application context outlives any screen that calls this.
        GpsDistanceTracker.start(MyApp.applicationContext(), DISTANCE_LIMIT)
    }

    private fun cancelGpsDistanceTracker() {
        GpsDistanceTracker.cancel()
    }

    private fun analyze(time: Chrono) = FiveKChronoAnalyzer().analyze(time)
}
