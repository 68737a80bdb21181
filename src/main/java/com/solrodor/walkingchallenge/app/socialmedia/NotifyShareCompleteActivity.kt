package com.solrodor.walkingchallenge.app.socialmedia

import android.os.Bundle
import com.solrodor.helpers.Dialogs
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Shows the outcome of a share (extras "success", "message", "title"). A successful share grants
 * the ticket of the code stored in mostRecentTicketCodeType, once.
 */
class NotifyShareCompleteActivity : ThemeableActivity() {

    companion object {
        /** Stored before the share flow starts, so it is in place when the outcome arrives. */
        var mostRecentTicketCodeType: TicketCodeType? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return

        val title = intent.getStringExtra("title") ?: "Share"
        val delegate = object : Dialogs.DialogDelegate {
            override fun onOk() { finish() }
            override fun onCancel() { finish() }
        }

        val type = mostRecentTicketCodeType
        if (intent.getBooleanExtra("success", false)) {
            mostRecentTicketCodeType = null
            val analysis = TicketCodeAnalysis()
            val message = if (type != null) {
                analysis.createTicket(type, UserService(this).currentUser?.activeAttendance)
                analysis.scanMessage(type)
            } else {
                intent.getStringExtra("message") ?: "Thank you for sharing"
            }
            Dialogs.OkDialog().setMessage(title, message)
                .apply { this.delegate = delegate }
                .show(supportFragmentManager, "SHARE_COMPLETE")
        } else {
            Dialogs.ErrorDialog()
                .setErrorMessage(title, intent.getStringExtra("message") ?: "The share did not complete", false)
                .apply { this.delegate = delegate }
                .show(supportFragmentManager, "SHARE_FAILED")
        }
    }
}
