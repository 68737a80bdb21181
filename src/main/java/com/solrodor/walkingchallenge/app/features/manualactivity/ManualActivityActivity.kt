/*
 * Hosts the manual activity screen: it inflates the layout, resolves the ticket code named in the
 * launching intent into the view model, uses that code's label as the window title, and adds the
 * fragment only on a fresh start.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity

import android.os.Bundle

import androidx.activity.viewModels

import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity.ManualActivityFragment
import com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity.ManualActivityViewModel

class ManualActivityActivity : ThemeableActivity() {
    private val model : ManualActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.manual_activity_activity)

        // Look up the ticket code passed by name in the intent
        intent.getStringExtra("ticket_code_name")?.let {
            // If the lookup yields null, the title is also set to null.
            model.ticketCode = TicketService().findTicketCodeByName(it)
            title = model.ticketCode?.label
        }

        // After recreation, the fragment manager restores the existing fragment, so replacing it
        // again would discard that state.
        if (savedInstanceState == null) {
            // commitNow runs synchronously, so the fragment is attached before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ManualActivityFragment.newInstance())
                .commitNow()
        }
    }
}
