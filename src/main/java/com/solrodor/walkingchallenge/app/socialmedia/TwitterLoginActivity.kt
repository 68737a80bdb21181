/*
 * Shows a Twitter SDK login button and reports the outcome to the caller as an activity result:
 * RESULT_OK once a session is obtained and RESULT_CANCELED on failure, finishing itself in either
 * case.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.walkingchallenge.app.R
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterLoginButton

class TwitterLoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; onActivityResult relies on that through the non-null assertion.
     */
    private var loginButton: TwitterLoginButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Twitter Login"
        setContentView(R.layout.activity_twitter_login)

        loginButton = findViewById(R.id.login_button)
        loginButton?.callback = object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun failure(exception: TwitterException) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK's login flow returns through an activity result, so it must be handed to the
        // button to reach the callback set in onCreate.
        loginButton!!.onActivityResult(requestCode, resultCode, data)
    }
}
