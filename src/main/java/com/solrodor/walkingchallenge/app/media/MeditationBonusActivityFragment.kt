/*
 * Plays a bundled meditation audio track and grants a ticket when playback reaches the end.
 * onCreateView builds the controls and creates a MediaPlayerHolder as the player adapter, wired to
 * a PlaybackListener. onStart then loads the media and checks the theme's ticket code, and onStop
 * releases the player unless it is playing. The listener pushes positions to the seek bar and time
 * labels and records the furthest point reached, so the user cannot seek ahead of it. On
 * completion, grantTicket analyzes the code, creates a ticket for the user's active attendance and
 * shows a dialog whose dismissal finishes the activity.
 */
package com.solrodor.walkingchallenge.app.media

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
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.disable
import com.solrodor.helpers.enable
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ThemeService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

/**
 * Fragment that contains the main UI for playing meditation audio.
 */
class MeditationBonusActivityFragment : ThemeableFragment() {
    private var playButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var textViewSeekStart: TextView? = null
    private var textViewSeekEnd: TextView? = null
    private var mSeekbarAudio: SeekBar? = null
    private var mPlayerAdapter: PlayerAdapter? = null
    /**
     * True while the user's finger is on the seek bar, so playback updates don't move the thumb
     * during a drag.
     */
    private var mUserIsSeeking = false
    /**
     * Furthest playback position reached, in milliseconds; it only grows, and seeks past it are
     * clamped back to it.
     */
    private var maxPosition: Int = 0

    /**
     * Recomputed on every access from the current theme's meditation code; null when the theme
     * defines none.
     */
    private val ticketCode: TicketCode?
        get() {
            val context = MyApp.applicationContext()
            val currentTheme = ThemeService(context).currentTheme
            val code = currentTheme.meditationTicketCode ?: return null
            return TicketService(context).findTicketCodeByNameOrCode(code)
        }

    /**
     * Inner class so the callbacks can update the fragment's views and maxPosition directly.
     */
    inner class PlaybackListener : PlaybackInfoListener() {
        /**
         * Duration in milliseconds from onDurationChanged, used to show the remaining time.
         */
        private var audioDuration: Int = 0

        override fun onDurationChanged(duration: Int) {
            mSeekbarAudio?.max = duration
            audioDuration = duration
            Log.d(TAG, String.format("setPlaybackDuration: setMax(%d)", duration))
        }

        override fun onPositionChanged(position: Int) {
            if (!mUserIsSeeking) {
                // maxPosition is recorded even when no activity is attached and the view update
                // below is skipped.
                if (position > maxPosition) maxPosition = position

                // View changes are posted to the UI thread through the activity rather than
                // applied in the callback itself.
                lifecycleActivity?.let {
                    it.runOnUiThread {
                        mSeekbarAudio?.progress = position
                        textViewSeekStart?.text = secondsDisplay(position / 1000)
                        // For example, position 75,500 and duration 300,000 show 01:15 elapsed and
                        // 224 seconds, 03:44, remaining.
                        textViewSeekEnd?.text = secondsDisplay((audioDuration - position) / 1000)
                    }
                }
                Log.d(TAG, String.format("setPlaybackPosition: setProgress(%d)", position))
            }
        }


        override fun onStateChanged(state: Int) {
            val stateToString = PlaybackInfoListener.convertStateToString(state)
            onLogUpdated(String.format("onStateChanged(%s)", stateToString))
        }

        override fun onPlaybackCompleted() {
            Log.v(TAG, "Playback complete")

            grantTicket()
        }

        /**
         * Minutes are not wrapped into hours, so 125 gives "02:05" and 3700 gives "61:40".
         */
        private fun secondsDisplay(seconds: Int): String {

            val secondsRemaining = seconds % 60

            val minutesRemaining = seconds / 60

            return String.format("%02d:%02d", minutesRemaining, secondsRemaining)
        }

    }


    override fun onStop() {
        super.onStop()

        // Requires initializePlaybackController to have run in onCreateView. A playing player is
        // kept alive, and any other state releases it.
        val playerAdapter = mPlayerAdapter!!
        if (playerAdapter.isPlaying) {
            Log.d(TAG, "onStop: don't release MediaPlayer as screen is rotating & playing")
        } else {
            mPlayerAdapter!!.release()
            Log.d(TAG, "onStop: release MediaPlayer")
        }
    }

    override fun onStart() {
        super.onStart()

        // Media is loaded on every start, which relies on onCreateView having already created the
        // adapter.
        mPlayerAdapter!!.loadMedia(MEDIA_RES_ID)
        Log.d(TAG, "onStart: create MediaPlayer")

        // Only warns with a toast here; the ticket itself is granted on completion.
        verifyTicket()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases unconditionally, including a player that onStop kept alive.
        mPlayerAdapter?.release()

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
                R.layout.fragment_meditation_bonus_activity,
                container, false)

        handleBranding(rootView)

        Log.d(TAG, "INSIDE ON CREATE")

        textViewSeekStart = rootView.findViewById<TextView>(R.id.textViewSeekStart)
        textViewSeekEnd = rootView.findViewById<TextView>(R.id.textViewSeekEnd)

        // Must run before initializeSeekbar, because it assigns mSeekbarAudio; otherwise the
        // listener would silently not be attached.
        initializeUI(rootView)


        initializeSeekbar()

        initializePlaybackController()
        Log.d(TAG, "onCreate: finished")

        return rootView
    }



    private fun initializeSeekbar() {
        mSeekbarAudio?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Last progress the user dragged to, applied only when the touch ends.
            var userSelectedPosition = 0

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = true
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    userSelectedPosition = progress
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = false
                // With maxPosition 60,000, a drag to 90,000 seeks to 60,000 and snaps the thumb
                // back, while a drag to 30,000 seeks there.
                if (userSelectedPosition <= maxPosition) {
                    Log.v(TAG, "Seeking to $userSelectedPosition")
                    mPlayerAdapter?.seekTo(userSelectedPosition)
                } else {
                    Log.v(TAG, "Reset to $maxPosition")
                    mPlayerAdapter?.seekTo(maxPosition)
                    seekBar.progress = maxPosition
                }
            }
        })
    }

    private fun initializeUI(rootView: View) {
        Log.d(TAG, "INSIDE ON INITIALIZE UI")

        playButton = rootView.findViewById<View>(R.id.buttonPlay) as ImageButton
        pauseButton = rootView.findViewById<View>(R.id.buttonPause) as ImageButton
        rewindButton = rootView.findViewById<View>(R.id.buttonRewind) as ImageButton


        mSeekbarAudio = rootView.findViewById<View>(R.id.seekbar_audio) as SeekBar

        pauseButton?.setOnClickListener {
            Log.d(TAG, "INSIDE ON PAUSE BUTTON CLICKED")
            mPlayerAdapter?.pause()
            // Play and pause are kept mutually exclusive so only the action that changes state is
            // available.
            playButton?.enable()
            pauseButton?.disable()
        }

        playButton?.setOnClickListener {
            Log.d(TAG, "INSIDE ON PLAY BUTTON CLICKED")
            mPlayerAdapter?.play()
            playButton?.disable()
            pauseButton?.enable()
        }

        rewindButton?.setOnClickListener {
            Log.d(TAG, "INSIDE ON REWIND BUTTON CLICKED")
            mPlayerAdapter?.rewind()
            // Rewind leaves the player in the playing state, so the buttons match that of play.
            playButton?.disable()
            pauseButton?.enable()
        }

        // Nothing plays initially, so only play is available.
        pauseButton?.disable()
    }

    private fun initializePlaybackController() {
        val context = requireContext()
        val mediaPlayerHolder = MediaPlayerHolder(context)
        Log.d(TAG, "initializePlaybackController: created MediaPlayerHolder")
        // The listener is attached before the holder is stored, so the first callbacks already
        // reach the UI.
        mediaPlayerHolder.setPlaybackInfoListener(PlaybackListener())
        mPlayerAdapter = mediaPlayerHolder
        Log.d(TAG, "initializePlaybackController: MediaPlayerHolder progress callback set")
    }

    private fun handleBranding(rootView: View) {
        val lifecycleActivity = lifecycleActivity ?: return
        val currentTheme = ThemeService(lifecycleActivity).currentTheme

        // TicketCode label
        lifecycleActivity.title = ticketCode?.label

        // TicketCode descr
        (rootView.findViewById<View>(R.id.textViewMeditationAudio) as TextView).text = ticketCode?.descr

        val brandingURI = currentTheme.brandingFooterImage
        // The footer is hidden only when the theme has no image; otherwise it keeps the layout's
        // visibility.
        if (brandingURI.isNullOrBlank()) {
            rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
        }
    }

    private fun verifyTicket() {
        val ticketCode = ticketCode
        val analysis = ticketCode?.let { code -> TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(code) }
        // When there is no ticket code, analysis is null and the check fails, so no toast is
        // shown.
        if (analysis is TicketCodeType.Error) {
            lifecycleActivity?.let {
                val toast = Toast.makeText(it, analysis.message, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }

    private fun grantTicket() {
        // Without a theme ticket code, completing the audio grants nothing and shows no dialog.
        val ticketCode = ticketCode ?: return
        val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)

        // Only Regular and Media results grant a ticket, and an Error result gets a dialog; any
        // other result does nothing.
        if (analysis is TicketCodeType.Regular || analysis is TicketCodeType.Media) {

            // Create the ticket
            val ticketCodeAnalyzer = TicketCodeAnalysis()
            val currentUser = UserService(MyApp.applicationContext()).currentUser
            // A missing user passes a null attendance through to createTicket.
            ticketCodeAnalyzer.createTicket(analysis, currentUser?.activeAttendance)


            // Show a summary dialog
            val ticketCodeAnalysis = TicketCodeAnalysis()
            val dialog = Dialogs.OkDialog()
                    .setMessage(
                            "Meditation Bonus",
                            ticketCodeAnalysis.scanMessage(analysis)
                    )
            dialog?.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    // Let's exit to a fresh state when we're done
                    lifecycleActivity?.runOnUiThread {
                        lifecycleActivity?.finish()
                    }
                }
                override fun onCancel() {

                }
            })

            // Show completion dialog
            lifecycleActivity?.supportFragmentManager?.let { dialog?.show(it, "MEDITATION_TICKET")}

        } else if (analysis is TicketCodeType.Error) {
            // Show an error dialog
            val errorDialog = Dialogs.ErrorDialog()
            errorDialog.setDelegate(object : Dialogs.DialogDelegate {
                override fun onCancel() {
                    // Let's exit to a fresh state when we're done
                    lifecycleActivity?.runOnUiThread {
                        lifecycleActivity?.finish()
                    }
                }
                override fun onOk() {}
            })
            // setErrorMessage returns a nullable dialog, which is shown only if non-null and an
            // activity is attached.
            lifecycleActivity?.supportFragmentManager?.let {  errorDialog.setErrorMessage("Meditation Bonus", analysis.message, false)
                    ?.show(it, "MEDITATION_ERROR")
            }

        }

    }

    companion object {
        /**
         * Log tag for all of this fragment's messages.
         */
        private val TAG = MeditationBonusActivityFragment::class.java.getSimpleName()


        /**
         * Raw audio resource loaded in onStart.
         */
        const val MEDIA_RES_ID = R.raw.meditation_media

    }
}
