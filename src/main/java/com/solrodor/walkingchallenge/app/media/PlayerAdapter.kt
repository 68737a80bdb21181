package com.solrodor.walkingchallenge.app.media

/**
 * Controls playback of one local media resource.
 */
interface PlayerAdapter {
    val isPlaying: Boolean

    fun loadMedia(resId: Int)

    fun release()

    fun play()

    fun pause()

    /** Goes back to the start and plays from there. */
    fun rewind()

    fun seekTo(position: Int)
}
