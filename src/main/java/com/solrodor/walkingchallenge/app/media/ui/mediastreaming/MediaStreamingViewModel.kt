/*
 * Keeps playback position, play state, an optional ticket code and two ticket flags in a
 * ViewModel, so they survive configuration changes.
 */
package com.solrodor.walkingchallenge.app.media.ui.mediastreaming

import androidx.lifecycle.ViewModel

import com.solrodor.model.TicketCode

class MediaStreamingViewModel : ViewModel() {
    // state holding
    var position: Int = 0
    var ticketCode: TicketCode? = null
    var wasPlaying: Boolean = false
    var needsTicketVerification: Boolean = true
    var needsTicketAward: Boolean = true
}
