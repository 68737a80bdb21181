/*
 * Connecting ends in onServicesDiscovered, which calls the deviceConnectionHandler kept by
 * BLEDevice only when discovery succeeds. Reading the battery takes two steps:
 * startReadBatteryStatus queues a read on the open GATT, and onCharacteristicRead later passes the
 * one-byte level to the delegate. Both the battery read and the buzzer do nothing, and report
 * nothing, while btGatt is null or the band lacks the service or characteristic.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.solrodor.helpers.ImageHelper
import java.util.Date
import java.util.UUID

/**
 * The event's own BLE band, shown with the theme's bracelet image and title. The band's step
 * protocol is not part of this code, so a history read reports no steps; the battery level and
 * the buzzer use the standard Battery and Immediate Alert services.
 */
class SparkBand(name: String, bluetoothDevice: BluetoothDevice, context: Context) : BLEDevice(name, bluetoothDevice, context), StepTracker, BatteryPowered, TimeSynchronized, Buzzable {

    companion object {
        val ICON = ImageHelper.getResId("custom_tracker")
        /**
         * Exposed to Java callers as the static field SparkBand.serviceUUID.
         */
        @JvmField
        val serviceUUID: UUID = UUID.fromString("a5cf8d5b-0af7-4bda-bbfb-b873fb2eefb9")
        /**
         * The Battery service and its level characteristic, on the Bluetooth base UUID.
         */
        private val BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB")
        private val BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB")
        /**
         * The Immediate Alert service and its Alert Level characteristic, which buzzer writes.
         */
        private val ALERT_SERVICE = UUID.fromString("00001802-0000-1000-8000-00805F9B34FB")
        private val ALERT_LEVEL = UUID.fromString("00002A06-0000-1000-8000-00805F9B34FB")
        private const val TAG = "SparkBand"
    }

    override var delegate: StepTrackerDelegate? = null

    override val updateDescriptorUUID: UUID?
        get() = null

    /**
     * On any status other than success the handler is never called, which keeps the rule of
     * ConnectedDevice.connect that a failed connect calls nothing.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        Log.v(TAG, "Services discovered, status $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            deviceConnectionHandler?.onComplete(this)
        }
    }

    @Deprecated("Deprecated in API 33")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        // Only battery-level reads are handled. The level is the first byte read as unsigned, so
        // 0x4B becomes 75 percent, and it is passed with status 0.
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == BATTERY_LEVEL) {
            delegate?.batteryPowerUpdated(this, 0, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0))
        }
    }

    override fun providesIntradaySteps(): Boolean {
        return true
    }

    override fun reset() {
        Log.v(TAG, "Reset")
    }

    /**
     * fromDate is ignored. The method sends progress 0 and then 1, then an empty list that ends
     * now, so StepTrackerService still finishes and moves lastSync to the current time.
     */
    override fun startReadPedometerHistory(fromDate: Date) {
        delegate?.historyStepsProgress(this, 0.0, 0)
        delegate?.historyStepsProgress(this, 1.0, 0)
        delegate?.historyStepsExtracted(this, ArrayList(), Date())
    }

    override fun stopReadPedometer() {}

    override fun synchronizeTime() {
        Log.v(TAG, "Synchronize Time")
    }

    override fun startReadBatteryStatus() {
        // Only queues the read; the value arrives in onCharacteristicRead, not here.
        btGatt?.getService(BATTERY_SERVICE)?.getCharacteristic(BATTERY_LEVEL)?.let { btGatt?.readCharacteristic(it) }
    }

    @Suppress("DEPRECATION")
    override fun buzzer(on: Boolean) {
        // The byte is stored on the characteristic object first, because the deprecated
        // writeCharacteristic(characteristic) sends whatever value that object holds.
        btGatt?.getService(ALERT_SERVICE)?.getCharacteristic(ALERT_LEVEL)?.let {
            // 2 is a high alert, 0 no alert.
            it.value = byteArrayOf(if (on) 2 else 0)
            btGatt?.writeCharacteristic(it)
        }
    }
}
