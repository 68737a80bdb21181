/*
 * Base listener with no-op callbacks, so subclasses override only the events they need. The
 * constants are the states MediaPlayerHolder reports, and convertStateToString names them, giving
 * INVALID for any other value.
 */
package com.solrodor.walkingchallenge.app.media

/**
 * Receives playback events from a PlayerAdapter. Durations and positions are in milliseconds.
 */
open class PlaybackInfoListener {

    open fun onLogUpdated(message: String) {}

    open fun onDurationChanged(duration: Int) {}

    open fun onPositionChanged(position: Int) {}

    open fun onStateChanged(state: Int) {}

    open fun onPlaybackCompleted() {}

    companion object {
        const val PLAYING = 0
        const val PAUSED = 1
        const val RESET = 2
        const val COMPLETED = 3

        fun convertStateToString(state: Int): String =
            when (state) {
                PLAYING -> "PLAYING"
                PAUSED -> "PAUSED"
                RESET -> "RESET"
                COMPLETED -> "COMPLETED"
                else -> "INVALID"
            }
    }
}
