/*
 * log takes an event name and an optional message and does nothing with either.
 */
package com.solrodor.helpers

class Analytics {
    companion object {

        fun log(event: String, message: String? = null) {
        }
    }
}
