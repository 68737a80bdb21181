/*
 * Listens for web view broadcasts. On the page-loaded action it opens NotifyShareCompleteActivity
 * with a success flag; other actions are only logged.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WebViewEventsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action: String? = intent?.action
        // A missing intent or action ends handling without logging.
        if (action == null) {
            return
        } else {
            Log.v(TAG, "Webview event received, action = ${action}")
            // A context is needed to start the activity, so a null context stops here.
            if (context == null) {
                return
            }

            when (action) {
                "com.solrodor.broadcast.WEBVIEW_PAGE_LOADED" -> {
                    showDialog(context, true)
                }
            }
        }
    }

    private fun showDialog(context: Context, success: Boolean) {
        val intent = Intent(context, NotifyShareCompleteActivity::class.java)
        // The receiver's context is not an Activity, so the new-task flag is needed to start one
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Passed under the key "success"; onReceive always sends true.
        intent.putExtra("success", success)
        context.startActivity(intent)
    }
    
    companion object {
        private const val TAG = "WebViewEventsReceiver"
    }
}
