/*
 * Plays the meditation audio under Robolectric's media player shadow, where every source reports
 * 3000 ms. It then moves the main looper's clock 4 s, so playback reaches its end. The app must
 * then show the bonus dialog and hold an unsynchronized ticket coded "meditation".
 */
package com.solrodor.walkingchallenge.app.media

import android.os.Looper
import android.widget.ImageButton
import com.solrodor.services.startAppAndLogIn
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.BackendTest
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Job 25: the meditation audio plays to its end and grants the theme's meditation ticket. */
class MeditationBonusTest : BackendTest() {

    @Test
    fun playingTheAudioToItsEndGrantsTheMeditationTicket() {
        startAppAndLogIn("ann@example.com")
        // MediaInfo takes the duration and the preparation delay, both in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val meditation = Robolectric.buildActivity(MeditationBonusActivity::class.java).setup().get()
        assertEquals("Meditation", meditation.title)

        meditation.requireViewById<ImageButton>(R.id.buttonPlay).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        Screens.dialogShowing("Meditation Bonus")
        assertTrue(TicketService().findUnsynchronizedTickets()!!.any { it.ticketCode?.name == "meditation" })
    }
}
