/*
 * The reasons a device scan can fail, passed to deviceScanFailed.
 */
package com.solrodor.devices

enum class ScanFailReason {
    NOT_RECOGNIZED, NOT_CONFIGURED, NO_BLUETOOTH, ILLEGAL_MAC, SCAN_ERROR
}
