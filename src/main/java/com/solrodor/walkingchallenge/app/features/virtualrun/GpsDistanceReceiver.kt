/*
 * Turns each tracker broadcast into LiveData updates. Distance and elapsed seconds are overwritten
 * on every receipt. When a state name is present, the final time is settled before the state
 * itself, so state observers see a matching final time. setValue needs the main thread, which is
 * where onReceive runs for a receiver registered without a handler.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class GpsDistanceReceiver : BroadcastReceiver() {
    private val _distance = MutableLiveData<Double>(0.0)
    private val _elapsedTime = MutableLiveData<Long>(0)
    private val _state = MutableLiveData(GpsDistanceTrackerState.STOPPED)
    private val _finalTime = MutableLiveData<Long?>(null)

    val distance: LiveData<Double> = _distance
    val elapsedTime: LiveData<Long> =_elapsedTime
    val state: LiveData<GpsDistanceTrackerState> = _state
    val finalTime: LiveData<Long?> = _finalTime

    companion object {
        private val TAG = "GpsDistanceReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.v(TAG, "Received")
        // getDoubleExtra returns the default when the extra is missing, so such a broadcast resets
        // the distance to 0.0; the update is skipped only for a null intent.
        intent?.getDoubleExtra("distanceMeters", 0.0)?.also {
            Log.v(TAG, "Updated distanceMeters $it")
            _distance.value = it
        }
        intent?.getLongExtra("elapsedSeconds", 0)?.also {
            Log.v(TAG, "Updated elapsedSeconds $it")
            _elapsedTime.value = it
        }
        intent?.getStringExtra("state")?.also {
            // valueOf throws IllegalArgumentException for any name outside the enum.
            val state = GpsDistanceTrackerState.valueOf(it)
            Log.v(TAG, "Updated state $state")
            // Must follow the elapsed-time update so the final time comes from this same
            // broadcast, and precede the state update, whose observers read it; any state but
            // COMPLETED clears it.
            _finalTime.value = if (state == GpsDistanceTrackerState.COMPLETED)  elapsedTime.value  else null
            _state.value = state
        }
    }
}
