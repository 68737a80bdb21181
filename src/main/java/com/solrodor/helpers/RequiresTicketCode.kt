/*
 * Lets a screen grant or verify the ticket code held in its view model, each at most once per
 * flag. Implementers supply the view model, the optional host activity and slots that keep the
 * dialogs shown. Both methods clear their flag on the view model first, then run the stored code
 * through the analyzer service. Results appear as a dialog or a centered toast. Dismissing
 * finishes the host activity.
 */
package com.solrodor.helpers

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R

interface RequiresTicketCode {

    val viewModel: TicketCodeViewModel
    val fragmentActivity: FragmentActivity?

    var errorDialog: Dialogs.ErrorDialog?
    var okDialog: Dialogs.OkDialog?

    fun grantTicket(value: String, booster: Int? = null) {
        if (!viewModel.needsTicketAward) return
        // The flag is cleared before the code is checked, so a repeat call does nothing, even when
        // the ticket code was null.
        viewModel.needsTicketAward = false
        val ticketCode = this.viewModel.ticketCode ?: return
        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        val type = analyzer.analyze(ticketCode)
        // Error shows a dialog whose cancel finishes the activity. Ignore finishes at once. Any
        // other type creates a ticket and shows a confirmation whose OK finishes the activity.
        when (type) {
            is TicketCodeType.Error -> {
                errorDialog = Dialogs.ErrorDialog()
                errorDialog?.setDelegate(object: Dialogs.DialogDelegate { override fun onOk() {} override fun onCancel() { onDismiss() } })
                // With no activity or fragment manager, no dialog appears, and the grant flag
                // stays cleared.
                fragmentActivity?.supportFragmentManager?.let { fm ->
                    errorDialog?.setErrorMessage(ticketCode.label, type.message, false)?.show(fm, "GRANT_ERROR")
                }
            }
            is TicketCodeType.Ignore -> onDismiss()
            else -> {
                // The ticket is tied to the current user's active attendance, which is passed as
                // null when there is no current user.
                TicketCodeAnalysis().createTicket(type, UserService(MyApp.applicationContext()).currentUser?.activeAttendance, value, booster)
                okDialog = Dialogs.OkDialog().setMessage(ticketCode.label, TicketCodeAnalysis().scanMessage(type))
                okDialog?.setDelegate(object: Dialogs.DialogDelegate { override fun onOk() { onDismiss() } override fun onCancel() {} })
                fragmentActivity?.supportFragmentManager?.let { fm ->
                    okDialog?.show(fm, "GRANT_TICKET")
                }
            }
        }
    }

    fun verifyTicket(onError: (() -> Unit)? = null) {
        if (!viewModel.needsTicketVerification) return
        viewModel.needsTicketVerification = false
        val ticketCode = this.viewModel.ticketCode ?: return
        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        val type = analyzer.analyze(ticketCode)
        // Only Error and Ignore yield a message; any other type returns without a toast and
        // without calling onError.
        val message = when (type) {
            is TicketCodeType.Error -> type.message
            is TicketCodeType.Ignore -> MyApp.applicationContext().getString(R.string.bonus_available_during_challenge)
            else -> return
        }
        fragmentActivity?.let { activity ->
            Toast.makeText(
                activity, message, Toast.LENGTH_LONG
            ).also { toast ->
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                // onError runs only when an activity was present to show the toast.
                onError?.invoke()
            }
        }
    }

    /**
     * Finishing is posted through runOnUiThread, so this can be called from any thread.
     */
    private fun onDismiss() {
        fragmentActivity?.runOnUiThread {
            fragmentActivity?.finish()
        }
    }

}
