/*
 * Wraps an Android BluetoothDevice as a ConnectedDevice and also receives its own GATT callbacks,
 * since it extends BluetoothGattCallback. connect opens a GATT link on the first call and
 * reconnects that same link on later calls. disconnect closes the link and drops it, so the next
 * connect opens a fresh one. onConnectionStateChange keeps the connected flag in step and starts
 * service discovery. Subclasses supply updateDescriptorUUID and call enableNotifications to
 * subscribe to a characteristic. Equality and hashing use only the name.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.os.Build
import android.util.Log

import java.util.Date
import java.util.UUID

abstract class BLEDevice(override val name: String, val bluetoothDevice: BluetoothDevice, val context: Context) : BluetoothGattCallback(), ConnectedDevice {
    override val address: String
        get() = bluetoothDevice.address

    /**
     * Null until the first connect and again after disconnect; connect uses this to choose between
     * connectGatt and reconnecting the existing link.
     */
    var btGatt: BluetoothGatt? = null

    //Callback to handle device connection status changes
    var deviceConnectionHandler: DeviceConnectionHandler? = null

    private var connected = false

    override fun connect(handler: DeviceConnectionHandler?) {
        deviceConnectionHandler = handler
        if (btGatt ==null) {
            // On API 23 and later, TRANSPORT_LE forces the link over Low Energy; older versions
            // lack that overload. autoConnect false asks for a direct connection attempt.
            btGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothDevice.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
            } else {
                bluetoothDevice.connectGatt(context, false, this)
            }
        } else {
            btGatt?.connect()
        }
    }

    override fun disconnect() {
        btGatt?.let {
            try {
                it.disconnect()
                // A closed BluetoothGatt cannot be reused, so btGatt is cleared below and connect
                // must call connectGatt again.
                btGatt?.close()
            } catch (t: Throwable) {
                Log.e(TAG, t.message, t)
            }
            // Runs even if disconnect or close threw, so the next connect starts from a new link.
            btGatt = null
            connected = false
        }
    }

    override val proximity: Int
        get() = rssi

    /**
     * Reports the last state seen by onConnectionStateChange or reset by disconnect; the Bluetooth
     * stack is not queried.
     */
    override val isConnected: Boolean get() {
        return connected
    }

    /**
     * Set by BLEDeviceFactory from the scan result and exposed as proximity; stays 0 for devices
     * built without a scan.
     */
    var rssi: Int = 0

    /**
     * Fixed at construction and never updated in this class.
     */
    override val timeLastSeen: Date = Date()

    override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        Log.v(TAG, "Old connection state: $status, New connection state: $newState")
        // Any state other than STATE_CONNECTED, including connecting, leaves the flag false.
        connected = newState == BluetoothGatt.STATE_CONNECTED

        if (newState == BluetoothGatt.STATE_CONNECTED ) {
            Log.i(TAG, "Connected to Gatt server, discovering services")
            // Discovery is asynchronous; its result arrives through the onServicesDiscovered
            // callback on this object.
            gatt.discoverServices()
        }
    }

    /**
     * When null, enableNotifications does nothing.
     */
    abstract val updateDescriptorUUID: UUID?

    //subscribe to notifications from the device
    protected fun enableNotifications(
        gatt: BluetoothGatt,
        notifyChar: BluetoothGattCharacteristic
    ) {
        val uuid = updateDescriptorUUID
        if (uuid != null) {
            // This only turns on local delivery; the descriptor write below asks the peripheral to
            // start sending notifications.
            val notify = gatt.setCharacteristicNotification(notifyChar, true)
            if (notify) {
                Log.v(TAG, "notifications enabled")
                notifyChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                val stepUpdateDescriptor =
                    notifyChar.getDescriptor(uuid)
                stepUpdateDescriptor.let {
                    it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    // The write completes asynchronously through onDescriptorWrite.
                    gatt.writeDescriptor(it)
                }
            } else {
                Log.v(TAG, "notifications enabling failed")
            }
        }
    }

    override fun toString(): String {
        return name
    }

    /**
     * Two devices with the same name are equal even at different addresses, which matches hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BLEDevice) {
            return false
        }
        return other.name == name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {
        private val TAG = BLEDevice::class.java.simpleName
    }

    init {
        Log.v(TAG, "Created BLE device with mac ${bluetoothDevice.address}")
    }
}
