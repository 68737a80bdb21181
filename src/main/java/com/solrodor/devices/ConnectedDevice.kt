package com.solrodor.devices

import java.util.Date

/**
 * A tracker the app can connect to. address is null for the phone itself; proximity is the
 * signal strength for BLE devices and 0 for the others.
 */
interface ConnectedDevice {
    val name: String
    val address: String?
    val proximity: Int
    val timeLastSeen: Date?
    val isConnected: Boolean

    /**
     * The handler is called once the device is ready; it is not called when connecting fails.
     */
    fun connect(handler: DeviceConnectionHandler?)

    fun disconnect()
}
