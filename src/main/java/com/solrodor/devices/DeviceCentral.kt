/*
 * Finds step-counting devices for a BluetoothActivity and reports results and failures only
 * through the delegate, so the delegate must be set before scanning. startScan first resolves a
 * named device through DeviceRegistry, which may produce it without using the radio. Otherwise it
 * runs an LE scan filtered to every BLE service UUID in the registry. Scan callbacks arrive on
 * this object, are filtered by signal strength and service UUID, built by BLEDeviceFactory and
 * optionally deduplicated by name. getDeviceByAddress skips scanning and builds the device from a
 * MAC address. stopScan ends the LE scan.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanResult
import android.os.AsyncTask
import android.os.ParcelUuid
import android.util.Log

import com.solrodor.services.device.StepSource
import com.solrodor.walkingchallenge.app.BluetoothActivity

import java.util.UUID

class DeviceCentral(val context: BluetoothActivity, val deviceName: String? = null, val sources:Set<StepSource>) : ScanCallback() {

    /**
     * With no delegate, found devices and failures are dropped without notice.
     */
    var delegate:DeviceCentralDelegate? = null

    /**
     * The JVM name avoids a signature clash with the setDelegate setter generated for the delegate
     * property.
     */
    @JvmName("assignDelegate")
    fun setDelegate(delegate: DeviceCentralDelegate?) { this.delegate = delegate }

    /**
     * scan for the given device or all devices
     */
    fun startScan(dedup:Boolean = true) {
        Log.v(TAG, "Start scan for $deviceName with sources $sources")
        // With no deviceName, the code goes straight to a BLE scan that reports every supported
        // device.
        deviceName?.let {deviceName ->
            val device = DeviceRegistry.findByName(deviceName)
            if (device == null) {
                delegate?.deviceScanFailed(this, ScanFailReason.NOT_RECOGNIZED, "${compactDescription(deviceName)} not supported")
                return
            }
            // MOCK and PHONE sources pass even when absent from the configured sources. Any other
            // source must be listed.
            if (!sources.contains(device.source) && device.source != StepSource.MOCK && device.source != StepSource.PHONE) {
                delegate?.deviceScanFailed(this, ScanFailReason.NOT_CONFIGURED, "$deviceName not configured")
                return
            }
            // A non-null instance is reported at once. A null instance falls through to the BLE
            // scan, whose results are then matched against deviceName.
            val deviceInstance = device.createInstance(context)
            if (deviceInstance != null) {
                delegate?.deviceFound(this, deviceInstance)
                return
            }
        }

        runBLEScan(dedup)
    }

    private fun compactDescription(deviceName: String): String {
        return if (deviceName.contains("Health App")) {
            "Apple Health Device"
        } else {
            deviceName
        }
    }

    private var scanner: BluetoothLeScanner? = null

    /**
     * Uses the UUID of each BLE registry entry; the !! throws if an entry from getBleValues has no
     * bleUUID.
     */
    private var scanForUUID = DeviceRegistry.getBleValues().map {it.bleUUID!!}.toHashSet()

    companion object {
        private val TAG = DeviceCentral::class.java.simpleName
        // In dBm. For example, a result at -80 is ignored and one at -60 is processed.
        private const val RSSI_THRESHOLD = -67
    }

    /**
     * Holds the names reported during the current scan; runBLEScan clears it at the start of each
     * scan.
     */
    private val discoveredDeviceNames = HashSet<String>()
    private var deduplicate = true

    private fun runBLEScan (dedup:Boolean) {
        context.checkBluetoothEnabled { enabled, adapter ->
            if (enabled) {
                // Cleared before each scan so devices seen in an earlier scan are reported again.
                discoveredDeviceNames.clear()
                deduplicate = dedup
                // Inside this lambda, this is still the DeviceCentral, so scan results come back
                // to onScanResult.
                AsyncTask.execute {
                    // Cancels any classic discovery still running before the LE scan starts.
                    adapter.cancelDiscovery()
                    val scanFilters = ArrayList<ScanFilter>()
                    // One filter per UUID; a device passes if it matches any of the filters.
                    for (uuid in scanForUUID) {
                        val filter = ScanFilter.Builder()
                            .setServiceUuid(
                                ParcelUuid(uuid)
                            ).build()
                        scanFilters.add(filter)
                    }

                    val scanSettings = ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
                    scanner = adapter.bluetoothLeScanner
                    scanner?.startScan(scanFilters, scanSettings, this)
                }
            } else {
                Log.d(TAG, "bluetooth enable refused by user")
                delegate?.deviceScanFailed(this, ScanFailReason.NO_BLUETOOTH, "Bluetooth not enabled")
            }
        }
    }

    fun stopScan() {
        Log.v(TAG, "Stop scan for $deviceName with sources $sources")
        try {
            context.isBluetoothEnabled
            // If no scan has started, scanner is null and only discovery is cancelled.
            scanner?.stopScan(this)
            context.bluetoothAdapter?.cancelDiscovery()
        } catch (t: IllegalStateException) {
            Log.e(TAG, "stopScan failed", t)
        }
    }

    fun isConnected (device: ConnectedDevice): Boolean {
        return if (device is BLEDevice) {
            // For BLE devices, both a live GATT object and the system's GATT connection state are
            // required; the cached connected flag is not used.
            device.btGatt != null && context.bluetoothManager.getConnectionState(device.bluetoothDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
        } else {
            device.isConnected
        }
    }

    fun getDeviceByAddress(deviceName: String, address: String) {
        Log.d(TAG, "Get Device $deviceName by Address $address")
        context.checkBluetoothEnabled { enabled, adapter ->
            if (enabled) {
                try {
                    // A malformed address throws IllegalArgumentException, which is caught below
                    // and reported as ILLEGAL_MAC.
                    val btDevice = adapter.getRemoteDevice(address)
                    val device = BLEDeviceFactory.create(deviceName, btDevice, context)
                    // If the name is not in the registry, the factory returns null and the
                    // delegate hears nothing.
                    device?.let{
                        delegate?.deviceFound(this, device)
                    }
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "illegal mac address", e)
                    delegate?.deviceScanFailed(this, ScanFailReason.ILLEGAL_MAC, "Illegal MAC address")
                }
            } else {
                Log.d(TAG, "bluetooth enable refused by user")
                delegate?.deviceScanFailed(this, ScanFailReason.NO_BLUETOOTH, "Bluetooth not enabled")
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        delegate?.deviceScanFailed(this, ScanFailReason.SCAN_ERROR, "BLE scan failed, reason: $errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        Log.v(TAG,"On Scan Result type: $callbackType $result")
        if (result == null) {
            return
        }
        // Weak signals are dropped before any parsing.
        if (result.rssi < RSSI_THRESHOLD) {
            return
        }
        Log.v(TAG, "On Scan Result contents: ${result.describeContents()}")

        // Parsing and device construction run off the scan callback thread.
        AsyncTask.execute {
            result.scanRecord?.let { scanRecord ->
                scanRecord.serviceUuids?.let { serviceUUIDs ->
                    for (uuid in serviceUUIDs) {
                        // The ParcelUuid is unwrapped with .uuid so it can be compared against the
                        // plain UUID set.
                        if (scanForUUID.contains(uuid.uuid)) {
                            // Extract the device from the scan result
                            var device = BLEDeviceFactory.create(uuid.uuid, result.rssi, result.device, scanRecord, context)
                            device?.let {
                                // Deduplicate the device based on name
                                val name = device.name
                                // With deduplication on, only the first result per name in a scan
                                // is reported; a second "X" takes the else branch. With it off,
                                // every hit is reported.
                                if (!discoveredDeviceNames.contains(name) || !deduplicate) {
                                    discoveredDeviceNames.add(name)
                                    Log.v(TAG, "LE scan found device $name")
                                    // During a named search, other devices are still recorded in
                                    // discoveredDeviceNames but are not reported.
                                    deviceName?.let { deviceName ->
                                        // Return the device if it matches the one being searched for
                                        if (deviceName == name) {
                                            delegate?.deviceFound(this, device)
                                        }
                                    } ?: run {
                                        // Return any device if no filtering is required
                                        delegate?.deviceFound(this, device)
                                    }
                                } else {
                                    // Stops checking this advertisement's remaining service UUIDs;
                                    // later scan results are still processed.
                                    break
                                }
                            }
                        }
                    }
                } ?: run {
                    Log.v(TAG, "No service uuids")
                }
            }
        }

    }
}
