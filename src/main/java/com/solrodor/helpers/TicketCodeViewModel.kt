package com.solrodor.helpers

import com.solrodor.model.TicketCode

/**
 * The state RequiresTicketCode needs from a feature screen's view model.
 */
interface TicketCodeViewModel {
    var ticketCode: TicketCode?
    var needsTicketAward: Boolean
    var needsTicketVerification: Boolean
}
