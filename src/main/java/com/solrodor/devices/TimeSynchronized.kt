package com.solrodor.devices

/**
 * A tracker with its own clock, set from the phone's.
 */
interface TimeSynchronized {
    fun synchronizeTime()
}
