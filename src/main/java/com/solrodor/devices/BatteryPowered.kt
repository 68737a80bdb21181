package com.solrodor.devices

/**
 * A tracker with a battery; the level arrives through StepTrackerDelegate.batteryPowerUpdated.
 */
interface BatteryPowered {
    fun startReadBatteryStatus()
}
