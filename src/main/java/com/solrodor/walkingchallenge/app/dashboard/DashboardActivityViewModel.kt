/*
 * Holds dashboard state in a ViewModel, so it survives configuration changes: the band and device
 * services handed in by the owner, the selected tab, the pager item and the current step sums.
 * Battery level is exposed as two LiveData streams, a number and a text label. updateBatteryPower
 * reads the paired device through deviceService, so setDeviceService must be called first; until
 * then it does nothing.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.stepsblock.StepSums

class DashboardActivityViewModel : ViewModel() {
    private var bandService: StepTrackerService? = null
    fun getBandService() = bandService
    fun setBandService(service: StepTrackerService?) { bandService = service }
    private var deviceService: DeviceService? = null
    fun getDeviceService() = deviceService
    fun setDeviceService(service: DeviceService?) { deviceService = service }

    var selectedTabItem: Int = 0
    private var currentItem: Int = 0
    fun getCurrentItem() = currentItem
    fun setCurrentItem(item: Int) { currentItem = item }
    private var currentSums = StepSums()
    fun getCurrentSums() = currentSums
    fun setCurrentSums(sums: StepSums) { currentSums = sums }

    private val _batteryPercent = MutableLiveData<Int>()
    fun getBatteryPercent(): LiveData<Int> = _batteryPercent

    private val _batteryLabel = MutableLiveData<String>()
    fun getBatteryLabel(): LiveData<String> = _batteryLabel


    /**
     * Only the owner's call refreshes the battery values. With no paired device nothing is posted.
     * With a device but lastBatteryUpdate null, the label is "…%" and the percent 0; otherwise
     * both carry the band's percent, for example 73 and "73%". Setting value requires the main
     * thread.
     */
    fun updateBatteryPower() {
        deviceService?.pairedDevice?.let { band ->
            val batteryPercent = band.batteryPercent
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
