/*
 * Keeps one shared manager that brings the paired tracker to a connected state. When no device is
 * held, it first finds the tracker by scanning and then connects to it. connectIfNeeded is the
 * entry point: with no active device it runs discoverPairedDevice, whose DiscoveryDelegate stores
 * the found device in active before the connect step runs. Both stages post timeout runnables on
 * main-looper handlers. Success, failure, abort and cancel clear those handlers so that a pending
 * timeout is dropped. The context must be set through getInstance before connecting, since
 * discovery and the connect timeout dereference it.
 */
package com.solrodor.devices

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.solrodor.model.Device
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.walkingchallenge.app.BluetoothActivity

class DeviceManager private constructor() {

    /**
     * Set by getInstance on every call. Discovery and the BLE branch of the connect timeout
     * dereference it with !!, so it must be non-null by then.
     */
    var context: BluetoothActivity? = null

    /**
     * Device chosen for connection. It is set by a successful discovery and reused by later
     * connectIfNeeded calls without scanning again.
     */
    var active: ConnectedDevice? = null

    /**
     * Each stage has its own handler, and cancel drops every pending runnable of both by passing a
     * null token.
     */
    private val connectHandler = Handler(Looper.getMainLooper())
    private var connectRunner: Runnable? = null
    private val discoverHandler = Handler(Looper.getMainLooper())
    private var discoverRunner: Runnable? = null

    interface DiscoverCallback {
        fun discoverSuccess(device: ConnectedDevice)
        fun noDevicePaired()
        fun discoverFail(device: ConnectedDevice?, reason: FailReason, message: String)
        fun discoverProgress(device: ConnectedDevice?, message: String)
    }

    interface ConnectCallback {
        fun connectSuccess(device: ConnectedDevice)
        fun connectFail(reason: FailReason, message: String)
        fun connectProgress(device: ConnectedDevice?, message: String)
    }

    /**
     * deviceScanFailed sets the scan-level cause on the SCAN_FAIL constant before reporting the
     * failure; no shown code sets it on the other constants.
     */
    enum class FailReason { SCAN_FAIL, NO_BLUETOOTH, TIMEOUT, NOT_PAIRED; var scanFailReason: ScanFailReason? = null
        @JvmName("scanFailReasonOf") fun getScanFailReason() = scanFailReason }

    fun connectIfNeeded(callback: ConnectCallback) {
        Log.v(TAG, "connect if needed")

        // Any scan still running from an earlier discovery is stopped first. central is null until
        // the first discovery, so this does nothing before then.
        central?.stopScan()

        if (this.active == null) {
            // Discover the active

            Log.v(TAG, "active is null, calling discoverDevice")
            discoverPairedDevice(object : DiscoverCallback {
                override fun discoverSuccess(device: ConnectedDevice) {
                    Log.v(TAG, "active discovered, attempting connect to ${device.name}")
                    active = device
                    attemptToConnectToDevice(device, callback)
                }

                override fun discoverProgress(device: ConnectedDevice?, message: String) {
                    callback.connectProgress(device, message)
                }

                override fun discoverFail(device: ConnectedDevice?, reason: FailReason, message: String) {
                    Log.v(TAG, "active not rediscovered")
                    callback.connectFail(reason, message)
                }

                override fun noDevicePaired() {
                    callback.connectFail(FailReason.NOT_PAIRED, "No tracker paired")
                }
            })

        } else {
            Log.v(TAG, "active is present, calling attemptToConnectToDevice")
            active?.let { attemptToConnectToDevice(it, callback) }
        }
    }

    /**
     * Created anew by each discovery for the paired device's name.
     */
    private var central: DeviceCentral? = null

    private fun attemptToConnectToDevice(active: ConnectedDevice, callback: ConnectCallback) {

        Log.v(TAG, "attempt to connect to active")

        // An already connected device is reported at once, without posting a timeout.
        if (central?.isConnected(active) == true) {
            Log.v(TAG, "already connected")
            callback.connectSuccess(active)
            return
        }

        central?.stopScan()

        callback.connectProgress(active, "Connecting to ${active.name} ...")

        // Timeout outcome, traced: a BLE tracker with Bluetooth off fails with NO_BLUETOOTH
        // "Bluetooth is not enabled". With Bluetooth on it fails with TIMEOUT "Tracker did not
        // connect!". Any other device fails with TIMEOUT "Connect Timeout". In every case the
        // device is disconnected and pending timeouts are cleared before the callback.
        connectRunner = Runnable {
            Log.v(TAG, "connect timed out")
            var reason = FailReason.TIMEOUT
            var message = "Connect Timeout"
            if (active is BLEDevice) {
                if (context!!.isBluetoothEnabled) {
                    message = "Tracker did not connect!"
                } else {
                    reason = FailReason.NO_BLUETOOTH
                    message = "Bluetooth is not enabled"
                }
            }
            active.disconnect()
            cancel()
            callback.connectFail(reason, message)
        }

        // The value is 20_000 ms, so the connect fails after 20 seconds unless the connect
        // callback removes this runnable first.
        connectHandler.postDelayed(connectRunner!!, CONNECT_TIMEOUT_MILLIS.toLong())

        active.connect { device ->
            Log.i(TAG, "connect success")
            connectHandler.removeCallbacks(connectRunner!!)
            cancel()
            callback.connectSuccess(device)
        }
    }

    /**
     * Clears both handlers, so whichever stage is pending, its timeout no longer fires.
     */
    private fun cancel() {
        connectHandler.removeCallbacksAndMessages(null)
        discoverHandler.removeCallbacksAndMessages(null)
    }

    fun abort() {
        Log.v(TAG, "abort")
        central?.stopScan()
        cancel()
    }

    /**
     * Receives scan results for one discovery. Both outcomes first stop the scan and clear the
     * timeouts, so the discover timeout cannot report after them.
     */
    inner class DiscoveryDelegate (private val paired: Device, val callback: DiscoverCallback) : DeviceCentralDelegate {

        override fun deviceFound(central: DeviceCentral, device: ConnectedDevice) {
            cleanupTrash(central)
            Log.v(TAG, "deviceFound called ${device.name}")
            Log.v(TAG, "discover success, device found = ${device.name} paired = ${paired.name}")
            // Any found device becomes active; the paired record is only used for logging here.
            active = device
            active?.let { callback.discoverSuccess(it) }

        }

        override fun deviceScanFailed(central: DeviceCentral, reason: ScanFailReason, message: String) {
            cleanupTrash(central)
            val failReason = FailReason.SCAN_FAIL
            failReason.scanFailReason = reason
            callback.discoverFail(null, failReason, message)
        }

        private fun cleanupTrash(central: DeviceCentral) {
            discoverRunner?.let { discoverHandler.removeCallbacks(it) }
            cancel()
            central.stopScan()
        }
    }

    private fun discoverPairedDevice(callback: DiscoverCallback) {
        Log.v(TAG, "discover paired device")

        // With no paired record, the else branch clears timeouts and reports noDevicePaired
        // without scanning.
        val paired = DeviceService(context!!).pairedDevice

        if (paired != null) {
            // A paired record must have a name; the name drives both the scanner and the registry
            // lookup.
            val deviceName = paired.name!!

            Log.v(TAG, "paired device = $deviceName")

            central = DeviceCentral(context!!, deviceName, ThemeService(context!!).currentTheme.stepSourceSet)
            central!!.setDelegate(DiscoveryDelegate(paired, callback))

            // The discover timeout is posted only when the name maps to a BLE registry entry.
            // Other or unknown names still scan, but with no timeout.
            DeviceRegistry.findByName(deviceName)?.let {
                if (it.isBle()) {
                    callback.discoverProgress(null, "Looking for tracker $deviceName...")

                    discoverRunner = Runnable {
                        Log.v(TAG, "discover paired device timed out")
                        central?.stopScan()
                        cancel()
                        callback.discoverFail(null, FailReason.TIMEOUT, "Tracker not found")
                    }

                    // The timeout is posted from the activity's UI thread; with a null context, no
                    // timeout is posted.
                    context?.runOnUiThread {
                        discoverHandler.postDelayed(discoverRunner!!, DISCOVER_TIMEOUT_MILLIS.toLong())
                    }
                }
            }

            // The scan starts only after the delegate and any timeout are in place.
            central?.startScan(true)

        } else {
            Log.v(TAG, "discover: no device paired")
            cancel()
            callback.noDevicePaired()
        }
    }

    companion object {
        private const val TAG = "DeviceManager"
        val DISCOVER_TIMEOUT_MILLIS = 20_000
        val CONNECT_TIMEOUT_MILLIS = 20_000
        /**
         * The single instance returned by getInstance; reset replaces it.
         */
        private var ourInstance = DeviceManager()

        @Synchronized
        fun getInstance(ctx: BluetoothActivity): DeviceManager {
            this.ourInstance.context = ctx
            return this.ourInstance
        }

        /**
         * Disconnects the active device and stops scans and timeouts before swapping in a fresh
         * instance with no context, active device or central.
         */
        @Synchronized
        fun reset() {
            this.ourInstance.active?.disconnect()
            this.ourInstance.abort()
            this.ourInstance = DeviceManager()
        }
    }
}
