/*
 * Measures the straight-line distance covered toward a target from location fixes and reports
 * progress through broadcasts limited to the app's own package. start resets every counter, asks
 * for fixes once a second, and starts a one-second tick. Both the tick and each fix call
 * broadcast. onLocationChanged adds the distance between consecutive fixes. Once the sum reaches
 * the target, it fixes the elapsed time, switches to COMPLETED and stops both the fixes and the
 * tick. cancel stops everything and broadcasts zeroed values. The location callbacks and the tick
 * both run on the main looper, so they never overlap.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat

/**
 * Measures a run from location updates. While running it sends a "distance-tracker" broadcast
 * (extras distanceMeters, elapsedSeconds, state) every second and on every location; reaching
 * the target distance completes the run.
 */
object GpsDistanceTracker : LocationListener {
    const val ACTION = "distance-tracker"

    /**
     * Runs on the main looper, the same looper the location updates are delivered on, so the tick
     * and onLocationChanged never touch the counters at the same time.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the first start, so before that broadcast sends nothing and locationManager
     * returns null.
     */
    private var context: Context? = null
    private var state = GpsDistanceTrackerState.STOPPED
    private var targetMeters = 0.0
    private var distanceMeters = 0.0
    private var elapsedSeconds = 0L
    private var startTime = 0L
    private var lastLocation: Location? = null

    private val tick = object : Runnable {
        override fun run() {
            // Uses the monotonic clock instead of counting ticks, so a late tick does not drift.
            // For example, 2500 ms after start gives 2.
            elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            broadcast()
            // The tick reschedules itself, and only stopUpdates removes it.
            handler.postDelayed(this, 1000)
        }
    }

    @SuppressLint("MissingPermission")
    fun start(context: Context, targetMeters: Double) {
        // Prevents a second start from leaving an earlier tick or listener registered. On the very
        // first start the context is still null, so only the handler removal has an effect.
        stopUpdates()
        this.context = context.applicationContext
        this.targetMeters = targetMeters
        distanceMeters = 0.0
        elapsedSeconds = 0
        // Cleared so that the first fix of a new run adds no distance measured from the previous
        // run's last fix.
        lastLocation = null
        startTime = SystemClock.elapsedRealtime()
        state = GpsDistanceTrackerState.STARTED
        // Either location permission lets the run start; only the fine one allows GPS.
        val provider = if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        // A minimum distance of 0 lets every fix through. If no LocationManager is available, the
        // run still ticks but never gains distance.
        locationManager()?.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper())
        handler.post(tick)
    }

    /** Stops a run and resets it. */
    fun cancel() {
        stopUpdates()
        state = GpsDistanceTrackerState.STOPPED
        distanceMeters = 0.0
        elapsedSeconds = 0
        broadcast()
    }

    /** Sends the current values again, e.g. to a receiver that was just registered. */
    fun broadcast() {
        val context = context ?: return
        context.sendBroadcast(
            Intent(ACTION)
                .setPackage(context.packageName)
                .putExtra("distanceMeters", distanceMeters)
                .putExtra("elapsedSeconds", elapsedSeconds)
                .putExtra("state", state.name)
        )
    }

    override fun onLocationChanged(location: Location) {
        if (state != GpsDistanceTrackerState.STARTED) return
        // The first fix only sets lastLocation. Fixes 10 m and then 15 m apart make distanceMeters
        // 25.
        lastLocation?.let { distanceMeters += it.distanceTo(location) }
        lastLocation = location
        // With a target of 0, the first fix already completes the run, because 0 >= 0.
        if (distanceMeters >= targetMeters) {
            // Refreshed here because the tick is removed just below and will not update the time
            // again.
            elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            state = GpsDistanceTrackerState.COMPLETED
            stopUpdates()
        }
        // Sent after the state change, so receivers see COMPLETED together with the final
        // distance.
        broadcast()
    }

    private fun stopUpdates() {
        handler.removeCallbacks(tick)
        locationManager()?.removeUpdates(this)
    }

    /**
     * The safe cast gives null when the service is not a LocationManager.
     */
    private fun locationManager() = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
}
