/*
 * Keeps the virtual run screen's state in a ViewModel, so the activity and its fragments can share
 * it. It holds the chosen chrono, the ticket fields required by TicketCodeViewModel and a feedback
 * message. The three methods below only swap that message between two prompts.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class VirtualRunViewModel : ViewModel(), TicketCodeViewModel {

    var selectedChrono: Chrono? = null

    override var ticketCode: TicketCode? = null
    override var needsTicketAward: Boolean = true
    override var needsTicketVerification: Boolean = true

    /**
     * Starts as an empty string. feedbackState exposes the same object, typed as read-only
     * LiveData.
     */
    var _feedbackState = MutableLiveData("")
    val feedbackState: LiveData<String> = _feedbackState

    fun onStart() {
        _feedbackState.value = "Press Start to begin running"
    }

    fun onRunStart() {
        _feedbackState.value = "Press Cancel to stop running"
    }

    /**
     * Sets the same prompt as onStart, so cancelling returns the message to its starting text.
     */
    fun onRunCancel() {
        _feedbackState.value = "Press Start to begin running"
    }

}
