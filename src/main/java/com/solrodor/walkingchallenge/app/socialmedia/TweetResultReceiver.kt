/*
 * Turns the tweet composer's result broadcasts into a result screen: upload success or failure
 * starts NotifyShareCompleteActivity with a matching success flag, while a cancel does nothing.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receives the Tweet composer's result broadcasts and reports the upload outcome
 */

class TweetResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or one without an action, is ignored.
        val action = intent?.action ?: return

        Log.v(TAG, "Tweet completed, action = $action")

        when (action) {
            "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL" -> { }
            "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" -> {
                context?.let { showDialog(it, true)}
            }
            "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" -> {
                context?.let { showDialog(it, false)}
            }
        }
    }

    private fun showDialog(context: Context, success: Boolean) {
        val notifyIntent = Intent(context, NotifyShareCompleteActivity::class.java)
        // Required because a receiver's context is not an activity. The screen gets only the
        // success flag here, with no message or title.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        notifyIntent.putExtra("success", success)
        context.startActivity(notifyIntent)
    }

    companion object {
        private const val TAG = "TweetResultReceiver"
    }
}
