/*
 * These are the run phases the receiver reports; broadcasts carry them by name, and valueOf parses
 * them.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

enum class GpsDistanceTrackerState {
    STOPPED,
    STARTED,
    COMPLETED
}
