package com.solrodor.walkingchallenge.app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.stepsblock.StepSums

class DashboardActivityViewModel : ViewModel() {
    var bandService: StepTrackerService? = null
    var deviceService: DeviceService? = null

    var selectedTabItem: Int = 0
    var currentItem: Int = 0
    var currentSums = StepSums()

    private val _batteryPercent = MutableLiveData<Int>()
    fun getBatteryPercent(): LiveData<Int> = _batteryPercent

    private val _batteryLabel = MutableLiveData<String>()
    fun getBatteryLabel(): LiveData<String> = _batteryLabel


    fun updateBatteryPower() {
        // Nothing is posted when no device is paired, so observers keep their previous battery
        // values.
        deviceService?.pairedDevice?.let { band ->
            val batteryPercent = band.batteryPercent
            // With no battery reading yet, show a placeholder label and 0 rather than the band's
            // unreported percent.
            if (band.lastBatteryUpdate == null) {
                _batteryLabel.value = "…%"
                _batteryPercent.value = 0
            } else {
                _batteryLabel.value = "$batteryPercent%"
                _batteryPercent.value = batteryPercent
            }
        }
    }

    fun setupAirship(application: Application, completion: () -> Unit) {
    }
}
