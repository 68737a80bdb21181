/*
 * Hosts the virtual run screen. It resolves the ticket named in the launching intent into the view
 * model, shows that ticket's label as the title, and then adds the run fragment.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun

import android.os.Bundle
import androidx.activity.viewModels
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.VirtualRunFragment
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.VirtualRunViewModel

class VirtualRunActivity : ThemeableActivity() {
    private val viewModel: VirtualRunViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.virtual_run_activity)
        intent.getStringExtra("ticket_code_name")?.let {
            viewModel.ticketCode = TicketService().findTicketCodeByName(it)
            title = viewModel.ticketCode?.label
        }
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment itself; commitNow makes the fragment present before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, VirtualRunFragment.newInstance())
                .commitNow()
        }
    }
}
