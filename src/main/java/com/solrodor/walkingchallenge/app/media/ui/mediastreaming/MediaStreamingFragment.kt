/*
 * Plays a streamed video whose URL comes from a ticket code held in the activity-scoped view
 * model, using custom play, pause and rewind buttons and a seek bar, and awards the ticket when
 * playback completes. onStart checks the ticket once and shows a toast on problems, and onResume
 * loads the URI. The prepared callback then restores the saved position and resumes playback if it
 * was playing before. While playing, a main-thread coroutine polls the position every second and
 * feeds onPositionChanged, which updates the seek bar and time labels and records the furthest
 * point reached, so a seek past that point is snapped back. onPause saves the state and releases
 * the player, and completion calls grantTicket, whose dialogs or outcome close the activity.
 */
package com.solrodor.walkingchallenge.app.media.ui.mediastreaming

import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.fragment.app.activityViewModels

import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.disable
import com.solrodor.helpers.enable
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ThemeService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MediaStreamingFragment: ThemeableFragment() {
    companion object {
        private const val TAG = "MediaStreamingFragment"
    }

    /**
     * Scoped to the host activity, so the saved position, the playing flag and the one-shot
     * verification and award flags outlive this fragment's view and its pause and resume cycles.
     */
    private val viewModel: MediaStreamingViewModel by activityViewModels()

    private var videoView: VideoView? = null
    private var videoControls: View? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var instructions: TextView? = null
    private var textViewSeekStart: TextView? = null
    private var textViewSeekEnd: TextView? = null
    private var mSeekbarAudio: SeekBar? = null
    /**
     * True while a finger is on the seek bar; onPositionChanged ignores updates meanwhile, so
     * polling cannot move the thumb under the user.
     */
    private var mUserIsSeeking = false
    /**
     * Total length in milliseconds, known only once the player is prepared.
     */
    private var audioDuration = 0
    /**
     * Furthest playback position in milliseconds. After a reload it is raised again to the saved
     * position, because onPrepared passes that position to onPositionChanged.
     */
    private var maxPosition = 0
    private var pollJob: Job? = null
    private var okDialog: Dialogs.OkDialog? = null
    private var errorDialog: Dialogs.ErrorDialog? = null

    override fun onStop() {
        super.onStop()

        videoView?.stopPlayback()
        stopPositionPolling()

        Log.d(TAG, "onStop: release MediaPlayer")
    }

    /**
     * Runs on every start, but verifyTicket acts only the first time because it clears its view
     * model flag.
     */
    override fun onStart() {
        super.onStart()

        Log.d(TAG, "onStart: load video into video_view")
        verifyTicket()
    }

    override fun onPause() {
        super.onPause()

        // Dismiss any showing dialogs
        errorDialog?.dismissAllowingStateLoss()
        okDialog?.dismissAllowingStateLoss()

        // Store the screen state for later
        viewModel.wasPlaying = videoView?.isPlaying ?: false
        // Read before stopPlayback, because stopping releases the player and its position with it.
        viewModel.position = videoView?.getCurrentPosition() ?: 0
        videoView?.stopPlayback()

        stopPositionPolling()

        Log.d(TAG, "onPause, position = ${viewModel.position}")
    }

    override fun onResume() {
        super.onResume()

        // The URI is set again on each resume because onPause released the player; preparing the
        // new player fires OnPreparedListener, which restores position and play state.
        val uri = viewModel.ticketCode?.url?.let { Uri.parse(it) }
        if (uri != null) {
            videoView?.setVideoURI(uri)
        }

        Log.d(TAG, "onResume, position = ${viewModel.position}")
    }

    override fun onDestroy() {
        super.onDestroy()

        videoView?.stopPlayback()
        stopPositionPolling()

        Log.d(TAG, "onDestroy")
    }

    /**
     * initializeUI must run before initializeSeekbar and initializePlayback, since those attach
     * listeners to views it looks up; in the other order the safe calls would skip on null and no
     * listener would be set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.media_streaming_fragment, container, false)
        Log.d(TAG, "INSIDE ON CREATE")
        textViewSeekStart = rootView.findViewById(R.id.textViewSeekStart)
        textViewSeekEnd = rootView.findViewById(R.id.textViewSeekEnd)
        initializeUI(rootView)
        initializeSeekbar()
        initializePlayback()
        handleBranding(rootView)
        Log.d(TAG, "onCreate: finished")
        return rootView
    }

    private fun initializeSeekbar() {
        mSeekbarAudio?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the last progress the user dragged to; programmatic progress set by
            // onPositionChanged has fromUser false and does not overwrite it.
            var userSelectedPosition = 0
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    userSelectedPosition = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = false
                // Example: with maxPosition 30000, a drag to 45000 seeks to 30000 and moves the
                // thumb back, while a drag to 10000 seeks there normally.
                if (userSelectedPosition <= maxPosition) {
                    Log.v(TAG, "Seeking to $userSelectedPosition")
                    videoView?.seekTo(userSelectedPosition)
                } else {
                    Log.v(TAG, "Reset to $maxPosition")
                    videoView?.seekTo(maxPosition)
                    seekBar.progress = maxPosition
                }
                // Refreshes the labels at once now that seeking has ended, instead of waiting for
                // the next poll tick.
                videoView?.let {
                    onPositionChanged(it.currentPosition)
                }
            }
        })
    }

    private fun initializeUI(rootView: View) {
        Log.v(TAG, "INSIDE ON INITIALIZE UI")
        instructions = rootView.findViewById(R.id.instructions)
        instructions?.text = viewModel.ticketCode?.descr
        videoView = rootView.findViewById(R.id.video_view)
        videoControls = rootView.findViewById(R.id.video_controls)
        playButton = rootView.findViewById(R.id.buttonPlay)
        pauseButton = rootView.findViewById(R.id.buttonPause)
        rewindButton = rootView.findViewById(R.id.buttonRewind)
        mSeekbarAudio = rootView.findViewById(R.id.seekbar_audio)

        pauseButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON PAUSE BUTTON CLICKED")
            pauseButtonClick()
        }

        playButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON PLAY BUTTON CLICKED")
            playButtonClick()
        }

        rewindButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON REWIND BUTTON CLICKED")
            rewindButtonClick()
        }
        // Nothing plays yet, so only play starts enabled.
        pauseButton?.disable()
    }

    /**
     * Leaves maxPosition unchanged, so after rewinding the user may seek forward again up to the
     * furthest point already watched.
     */
    private fun rewindButtonClick() {
        videoView?.seekTo(0)
        pauseButton?.enable()
        onPositionChanged(0)
    }

    /**
     * Disabling play keeps a second click from launching another polling job, which would replace
     * the pollJob reference.
     */
    private fun playButtonClick() {
        videoView?.start()
        playButton?.disable()
        pauseButton?.enable()
        startPositionPolling()
    }

    private fun pauseButtonClick() {
        videoView?.pause()
        playButton?.enable()
        pauseButton?.disable()
        stopPositionPolling()
    }

    // Set up callbacks for completion, preparation and errors of the video
    private fun initializePlayback() {
        videoView?.setOnCompletionListener(OnCompletionListener())

        videoView?.setOnPreparedListener(OnPreparedListener())

        videoView?.setOnErrorListener(OnErrorListener())

        // setAudioFocusRequest exists only from API 26; AUDIOFOCUS_GAIN asks for focus for an
        // unknown duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    /**
     * Hides the branding footer when the current theme has no footer image; does nothing if the
     * fragment has no activity.
     */
    private fun handleBranding(rootView: View) {
        val context = lifecycleActivity ?: return

        val brandingFooterImage = ThemeService(context).getCurrentTheme().brandingFooterImage
        if (brandingFooterImage.isNullOrBlank()) {
            rootView.findViewById<View>(R.id.brandingFooter)?.visibility = View.GONE
        }
    }

    private fun startPositionPolling() {
        // The first update comes 500 ms after start, then one every second until cancelled. The
        // job is not tied to the lifecycle, so the pause, stop and destroy callbacks cancel it. Ticks
        // run on the main thread, so none reads the video view while those callbacks release it.
        pollJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            while (true) {
                try {
                    videoView?.let {
                        onPositionChanged(it.currentPosition)
                    }
                } catch (e: IllegalStateException) {
                    // The player may already be released; try again on the next tick
                }
                delay(1000)
            }
        }
    }

    private fun stopPositionPolling() {
        pollJob?.cancel()
    }

    /**
     * Position is in milliseconds. Example: 75500 with audioDuration 180000 shows "01:15" elapsed
     * and (104500 / 1000) = 104 seconds, "01:44", remaining.
     */
    private fun onPositionChanged(position: Int) {
        if (mUserIsSeeking) {
            return
        }
        if (position > maxPosition) {
            maxPosition = position
        }
        // This is also called from the polling coroutine, which runs on the main thread too, and
        // view updates are posted to the UI thread.
        lifecycleActivity?.runOnUiThread {
            mSeekbarAudio?.progress = position
            textViewSeekStart?.setText(secondsDisplay(position / 1000))
            textViewSeekEnd?.setText(secondsDisplay((audioDuration - position) / 1000))
        }
        Log.d(TAG, String.format("setPlaybackPosition: setProgress(%d)", position))
    }

    /**
     * Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
     */
    private fun secondsDisplay(seconds: Int): String {
        val secondsRemaining = seconds % 60
        val minutesRemaining = seconds / 60
        return String.format("%02d:%02d", minutesRemaining, secondsRemaining)
    }

    /**
     * Stops polling first so no tick updates the labels after the end, then hands off to
     * grantTicket.
     */
    inner class OnCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer?) {
            Log.d(TAG, "Playback complete")
            stopPositionPolling()

            grantTicket()
        }
    }

    inner class OnPreparedListener : MediaPlayer.OnPreparedListener {
        /**
         * Duration is only available after preparation, so the seek bar range and end label are
         * set here. The saved position is applied, and playButtonClick resumes playback and
         * polling when it was playing before the pause.
         */
        override fun onPrepared(mediaPlayer: MediaPlayer?) {
            Log.d(TAG, "OnPrepared ${videoView?.duration} ${viewModel.position}")
            videoControls?.visibility = View.VISIBLE
            videoView?.let {
                audioDuration = it.duration
                mSeekbarAudio?.max = audioDuration
                textViewSeekEnd?.text = secondsDisplay(audioDuration / 1000)
            }
            videoView?.seekTo(viewModel.position)
            videoView?.setBackgroundColor(Color.TRANSPARENT)
            onPositionChanged(viewModel.position)
            if (viewModel.wasPlaying) {
                playButtonClick()
            }
        }
    }

    /**
     * The flag is cleared before the null check, so the check runs at most once per view model
     * even without a ticket code. An Error uses its own message and Ignore uses a string resource;
     * any other type shows nothing, and playback is never blocked.
     */
    private fun verifyTicket() {
        if (!viewModel.needsTicketVerification) {
            return
        }
        viewModel.needsTicketVerification = false

        val ticketCode = viewModel.ticketCode ?: return
        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        val analysis = analyzer.analyze(ticketCode)
        val errorMessage = when (analysis) {
            is TicketCodeType.Error -> analysis.message
            is TicketCodeType.Ignore -> MyApp.applicationContext().getString(R.string.bonus_available_during_challenge)
            else -> null
        }

        if (errorMessage != null) {
            lifecycleActivity?.let {
                Toast.makeText(it, errorMessage, Toast.LENGTH_LONG)
                    .apply { setGravity(Gravity.CENTER, 0, 0) }
                    .show()
            }
        }
    }

    /**
     * Runs at most once per view model. For Media a ticket is created against the current user's
     * active attendance, and the OK button of the confirmation dialog closes the activity. For
     * Error, cancelling the error dialog closes it, Ignore closes it at once, and any other type
     * does nothing.
     */
    private fun grantTicket() {
        if (!viewModel.needsTicketAward) {
            return
        }
        viewModel.needsTicketAward = false

        val ticketCode = viewModel.ticketCode ?: return
        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        val analysis = analyzer.analyze(ticketCode)
        // The ticket code is analysed afresh here instead of reusing the result from verifyTicket.
        if (analysis is TicketCodeType.Media) {
            val ticketAnalysis = TicketCodeAnalysis()
            ticketAnalysis.createTicket(
                    analysis,
                    UserService(MyApp.applicationContext()).currentUser?.activeAttendance
            )
            okDialog = Dialogs.OkDialog()
                    .setMessage(ticketCode.label, TicketCodeAnalysis().scanMessage(analysis))
            okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    lifecycleActivity?.runOnUiThread {
                        lifecycleActivity?.finish()
                    }
                }

                override fun onCancel() {}
            })
            lifecycleActivity?.supportFragmentManager?.let {
                okDialog?.show(it, "MEDITATION_TICKET")
            }
        } else if (analysis is TicketCodeType.Error) {
            errorDialog = Dialogs.ErrorDialog().apply {
                setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {}

                    override fun onCancel() {
                        lifecycleActivity?.runOnUiThread {
                            lifecycleActivity?.finish()
                        }
                    }
                })
            }
            lifecycleActivity?.supportFragmentManager?.let {
                errorDialog?.setErrorMessage(ticketCode.label, analysis.message, false)
                        ?.show(it, "MEDITATION_ERROR")
            }
        } else if (analysis is TicketCodeType.Ignore) {
            lifecycleActivity?.runOnUiThread {
                lifecycleActivity?.finish()
            }
        }
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * the completion listener is not called, so no ticket is granted. pauseButtonClick resets the
     * buttons and stops polling.
     */
    inner class OnErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
            Log.v(TAG, "OnError $what $extra")
            pauseButtonClick()
            return true
        }
    }
}
