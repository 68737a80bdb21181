/*
 * Runs the given callback only while the websocket service reports a connection; otherwise it
 * shows an error dialog asking the user to check their connection. With a null activity neither
 * happens, so the callback is skipped without any message.
 */
package com.solrodor.walkingchallenge.app.dashboard

import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.Dialogs
import com.solrodor.services.WebsocketService

interface OnlineVerifier {
    fun verifyIsOnline(activity: FragmentActivity?, confirmed: () -> Unit) {
        if (activity != null) {
            if (WebsocketService.isConnected) {
                // let the activity proceed
                confirmed()
            }
            else {
                // show user a message
                val errorDialog = Dialogs.ErrorDialog().setErrorMessage(
                    "You are not online",
                    "This activity is only available when online. Please check your internet connection.",
                    false
                )

                errorDialog.show(activity.supportFragmentManager, "CONNECT_ISSUE")
            }
        }
    }
}
