/*
 * Sets up the streaming screen. It looks up the ticket code named by the launch extra, stores it
 * in the view model, uses its label as the title, and adds MediaStreamingFragment on first
 * creation only.
 */
package com.solrodor.walkingchallenge.app.media

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.media.ui.mediastreaming.MediaStreamingFragment
import com.solrodor.walkingchallenge.app.media.ui.mediastreaming.MediaStreamingViewModel

/**
 * Hosts MediaStreamingFragment for the ticket code named by the "ticket_code_name" extra.
 */
class MediaStreamingActivity : ThemeableActivity() {
    /**
     * Scoped to this activity, so it survives configuration changes.
     */
    private val model: MediaStreamingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_streaming_activity)

        // Without the extra, ticketCode and the title are left as they are.
        intent.getStringExtra("ticket_code_name")?.let {
            model.ticketCode = TicketService().findTicketCodeByName(it)
            title = model.ticketCode?.label
        }

        // After recreation the fragment manager restores the existing fragment, so it is added
        // only once. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MediaStreamingFragment())
                .commitNow()
        }
    }
}
