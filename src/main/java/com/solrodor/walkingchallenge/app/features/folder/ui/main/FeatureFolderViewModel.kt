/*
 * Holds the ticket state required by TicketCodeViewModel, starting with no ticket code and both
 * flags false, with no logic of its own.
 */
package com.solrodor.walkingchallenge.app.features.folder.ui.main

import androidx.lifecycle.ViewModel

import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class FeatureFolderViewModel : ViewModel(), TicketCodeViewModel {
    override var ticketCode: TicketCode? = null
    override var needsTicketAward: Boolean = false
    override var needsTicketVerification: Boolean = false
}
