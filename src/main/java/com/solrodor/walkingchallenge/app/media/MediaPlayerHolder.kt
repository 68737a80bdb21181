/*
 * Wraps one MediaPlayer for one raw resource and pushes its state to an optional
 * PlaybackInfoListener. loadMedia creates and synchronously prepares the player, reusing it when
 * the same resource is already loaded. It then reports the duration and position 0. play, pause
 * and rewind change the player's state, notify the listener, and start or stop a main-looper
 * runnable that reports the position each second. On completion, the updates stop and the listener
 * gets the full duration, COMPLETED and onPlaybackCompleted. The listener must be set before
 * loadMedia to receive the initial reports.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * PlayerAdapter backed by a MediaPlayer playing a raw resource. While playing, the position is
 * reported to the listener every second.
 */
class MediaPlayerHolder(context: Context) : PlayerAdapter {
    private val context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null
    private var resId = 0
    private var listener: PlaybackInfoListener? = null

    /**
     * Reschedules itself every POSITION_INTERVAL_MS until stopPositionUpdates removes it.
     */
    private val positionUpdate = object : Runnable {
        override fun run() {
            mediaPlayer?.let { listener?.onPositionChanged(it.currentPosition) }
            handler.postDelayed(this, POSITION_INTERVAL_MS)
        }
    }

    fun setPlaybackInfoListener(listener: PlaybackInfoListener) {
        this.listener = listener
    }

    override val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    override fun loadMedia(resId: Int) {
        // A player still holding this resource (kept by onStop while playing) carries on as is.
        if (mediaPlayer != null && this.resId == resId) return
        // Frees the previous player and stops its position updates before a new one is created.
        release()
        this.resId = resId
        val player = MediaPlayer().also { mediaPlayer = it }
        player.setOnCompletionListener {
            stopPositionUpdates()
            // Reports the duration as the last position, so the final value is the full length
            // rather than the last one-second sample.
            listener?.onPositionChanged(it.duration)
            listener?.onStateChanged(PlaybackInfoListener.COMPLETED)
            listener?.onPlaybackCompleted()
        }
        // The raw resource is read through its offset and length within the descriptor, and use
        // closes the descriptor once the data source is set.
        context.resources.openRawResourceFd(resId).use { fd ->
            player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        }
        // Blocks the calling thread until the player is ready, so the duration read next is valid.
        player.prepare()
        listener?.onDurationChanged(player.duration)
        listener?.onPositionChanged(0)
        listener?.onLogUpdated("Media loaded")
    }

    override fun release() {
        stopPositionUpdates()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun play() {
        val player = mediaPlayer ?: return
        // The guard stops repeated play calls from sending duplicate PLAYING events or restarting
        // the updates.
        if (!player.isPlaying) {
            player.start()
            listener?.onStateChanged(PlaybackInfoListener.PLAYING)
            startPositionUpdates()
        }
    }

    override fun pause() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            listener?.onStateChanged(PlaybackInfoListener.PAUSED)
            stopPositionUpdates()
        }
    }

    override fun rewind() {
        val player = mediaPlayer ?: return
        player.seekTo(0)
        listener?.onStateChanged(PlaybackInfoListener.RESET)
        listener?.onPositionChanged(0)
        // If the player was already playing, play does nothing, so RESET is not followed by
        // PLAYING.
        play()
    }

    override fun seekTo(position: Int) {
        // Sends no listener event, and the new position is reported only by the next tick while
        // playing.
        mediaPlayer?.seekTo(position)
    }

    private fun startPositionUpdates() {
        // Removing before posting keeps at most one copy of the runnable scheduled.
        handler.removeCallbacks(positionUpdate)
        handler.post(positionUpdate)
    }

    private fun stopPositionUpdates() {
        handler.removeCallbacks(positionUpdate)
    }

    companion object {
        private const val POSITION_INTERVAL_MS = 1000L
    }
}
