/*
 * Activity-scoped ticket state for the journal screen: no ticket code yet, with the award and
 * verification flags both starting true.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import androidx.lifecycle.ViewModel
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class MainViewModel : ViewModel(), TicketCodeViewModel {
    override var ticketCode: TicketCode? = null
    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true
}
