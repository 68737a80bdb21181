/*
 * Reports whether a user is signed in and performs logout. Logout wipes local user, profile,
 * device, step, ticket and message data, resets the device and websocket managers, stops GPS
 * tracking and clears the Twitter and Okta sessions. clearSession first passes through confirm,
 * which looks for unsynced steps, tickets and device pairing. If any are found, the user is asked:
 * OK proceeds with the wipe, while cancel starts syncing instead. The completion callback runs
 * only after the full wipe.
 */
package com.solrodor.helpers

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.solrodor.devices.DeviceManager
import com.solrodor.model.ModelManager
import com.solrodor.services.UserProfileService
import com.solrodor.services.WebsocketService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceTracker
import com.okta.appauth.android.OktaAppAuth
import com.twitter.sdk.android.core.TwitterCore

class SessionManager(
    val activity: FragmentActivity
) {

    /**
     * A user counts as logged in whenever the user service returns a current user.
     */
    fun isLoggedIn(): Boolean {
        val context = MyApp.applicationContext()
        val user = UserService(context).currentUser
        return user != null
    }

    fun clearSession(completion: () -> Unit) {
        // The wipe sits inside confirm's callback, so it either runs at once when nothing is
        // unsynced or waits for the dialog's OK.
        confirm(confirmed = {
            Log.d(TAG, "Logout action")
            val context = MyApp.applicationContext()

            // clear twitter session
           TwitterCore.getInstance().sessionManager.clearActiveSession()

            // reset the device manager
            DeviceManager.reset()

            // drop user data
            UserService(context).deleteAll()
            UserProfileService(context).deleteAll()
            DeviceService(context).deleteAll()
            StepsBlockService(context).deleteAll()
            TicketService(context).deleteAllTicketCodes()
            TicketService(context).deleteAllTickets()
            ModelManager.getInstance(context).refreshRestModel()

            // drop message data
            val fm = activity.supportFragmentManager
            WebsocketService.getInstance(context, fm).deleteReceivedMessages()
            WebsocketService.reset()

           // stop the tracker
           stopGpsDistanceTracker()

            //clear okta
            try {
                // An IllegalArgumentException from the Okta calls is caught and ignored, so logout
                // still reaches the completion handler.
                OktaAppAuth.getInstance(context).let { auth ->
                    auth.clearSession()
                    auth.dispose()
                }
            } catch (e: IllegalArgumentException) {
            }

            // run the completion handler
            completion.invoke()
        })
    }

    private fun confirm(confirmed: () -> Unit) {
        // Holds one warning line per kind of unsynced data; if it stays empty, logout proceeds
        // without a prompt.
        var messages = arrayOf<String>()
        val context = MyApp.applicationContext()

        // check for unsynced steps
        StepsBlockService(context).countSteps(false, true)?.also { count ->
            if (count > 0) {
                // A null count is treated like zero and adds no warning.
                messages += "You will lose $count unsynced steps"
            }
        }

        // check for unsynced tickets
        TicketService(context).findUnsynchronizedTickets()?.also { tickets ->
            if (tickets.count() > 0) {
                messages += "You will lose ${tickets.count()} unsynced tickets"
            }
        }

        // check for unsynced device pairing
        DeviceService(context).pairedDevice?.also { device ->
            if (device.id == 0) {
                // A paired device whose id is 0 is what this check treats as an unsynced pairing.
                messages += "You will lose your unsynced tracker pairing to ${device.name}"
            }
        }

        // if there are messages to output, then display the prompt
        if (messages.count() > 0) {
            // For example, 12 unsynced steps and 2 unsynced tickets give two lines joined by a
            // newline in one dialog.
            Dialogs.ErrorDialog().also { dialog ->
                dialog.setErrorMessage("Are you sure?", messages.joinToString("\n"), true)
                dialog.setDelegate(object: Dialogs.DialogDelegate {
                    override fun onOk() {
                        confirmed.invoke()
                    }

                    override fun onCancel() {
                        // Cancelling keeps the session and starts the sync calls for tickets,
                        // device pairing and step blocks, the three kinds of data warned about.
                        TicketService(context).syncUnsynchronizedTickets()
                        DeviceService(context).syncPairedDeviceWithServer()
                        StepsBlockService(context).syncUnsynchronizedStepsBlocks()
                    }
                })

                // display the error dialog
                val supportFragmentManager = activity.supportFragmentManager
                // The wipe and clearSession's completion run only from onOk, so neither happens if
                // the user cancels.
                dialog.show(supportFragmentManager, "LOGOUT_CHECK")
            }
        } else {
            // there are no bad messages, so run the confirmed block
            confirmed()
        }
    }

    /**
     * Cancels the GPS distance tracker so tracking ends along with the session.
     */
    private fun stopGpsDistanceTracker() {
        GpsDistanceTracker.cancel()
    }

    companion object {
        private const val TAG = "SessionManager"
    }
}
