/*
 * Callbacks a DeviceCentral scan makes for each found device and for failures.
 */
package com.solrodor.devices

interface DeviceCentralDelegate {
    fun deviceFound(central: DeviceCentral, device: ConnectedDevice)

    fun deviceScanFailed(central: DeviceCentral, reason: ScanFailReason, message: String)
}
