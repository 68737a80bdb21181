/*
 * Builds the concrete BLEDevice subclass for either a scan hit or a stored device name, and
 * returns null when nothing matches. The scan overload selects by advertised service UUID and
 * copies the signal strength. The name overload selects through DeviceRegistry.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context

import java.util.UUID

class BLEDeviceFactory {
    companion object {
        fun create(
            uuid: UUID,
            rssi: Int,
            btDevice: BluetoothDevice,
            scanRecord: ScanRecord?,
            context: Context
        ): BLEDevice? {
            var device: BLEDevice? = null
            // SparkBand needs only a matching UUID. FitPolo also needs a scan record and a device
            // name, and any other case yields null.
            if (uuid == SparkBand.serviceUUID) {
                device = SparkBand(btDevice.name, btDevice, context)
            } else if (uuid == FitPolo.serviceUUID && scanRecord != null && btDevice.name != null) {
                device = FitPolo(scanRecord, btDevice, context)
            }
            // The signal strength is copied only when a device was built.
            device?.let { it.rssi = rssi }
            return device
        }

        fun create(
            deviceName: String,
            btDevice: BluetoothDevice,
            context: Context
        ): BLEDevice? {
            var device: BLEDevice? = null
            // A name with no registry entry, or an entry other than these two, yields null.
            when (DeviceRegistry.findByName(deviceName)) {
                DeviceRegistry.SPARKBAND -> device = SparkBand(deviceName, btDevice, context)
                DeviceRegistry.FITPOLO -> device = FitPolo(deviceName, btDevice, context)
                else -> {}
            }
            return device
        }
    }
}
