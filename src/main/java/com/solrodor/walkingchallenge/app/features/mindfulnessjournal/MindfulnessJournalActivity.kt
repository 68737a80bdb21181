/*
 * Hosts the mindfulness journal screen. It turns the ticket code name from the launching intent
 * into a ticket code on the activity's MainViewModel, titles the screen with that code's label,
 * and adds the journal fragment.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MainViewModel
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MindfulnessJournalFragment

class MindfulnessJournalActivity : ThemeableActivity() {
    private val model: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mindfulness_journal_activity)

        // Without this extra, the model's ticketCode stays unset and the default title remains.
        intent.getStringExtra("ticket_code_name")?.let {
            model.ticketCode = TicketService().findTicketCodeByName(it)
            title = model.ticketCode?.label

        }



        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MindfulnessJournalFragment.newInstance())
                .commitNow()
        }
    }
}
