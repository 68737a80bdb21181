package com.solrodor.devices

/**
 * A tracker that can vibrate, so the user can find it.
 */
interface Buzzable {
    fun buzzer(on: Boolean)
}
