/*
 * Starts the OktaAppAuth flow, shows the login fragment, and moves on to UserProfileActivity once
 * init succeeds with an access token. The title and options menu both depend on EventService's
 * current event: the title falls back to "Welcome", and the menu appears only when the event's
 * priority is above zero. Switching events clears the session, deletes stored events and themes,
 * resets ModelManager and restarts at MainActivity in a fresh task. Email and password extras, as
 * sent by ForgotActivity after a reset, prefill the login fragment.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.solrodor.helpers.SessionManager
import com.solrodor.model.ModelManager
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.okta.appauth.android.OktaAppAuth
import net.openid.appauth.AuthorizationException

/**
 * An activity for logging in.  Moves on to the user profile once an access token is present.
 */
class LoginActivity : ThemeableActivity() {

    /**
     * Set up authentication and show the login fragment
     * @param savedInstanceState The bundle returned if non-null
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val oktaAppAuth = OktaAppAuth.getInstance(this)
        oktaAppAuth.init (this, object: OktaAppAuth.OktaAuthListener {
            override fun onTokenFailure(authorizationException: AuthorizationException) {
                Log.e(TAG, "Token failure")
            }

            override fun onSuccess() {
                val token = oktaAppAuth.getTokens().accessToken
                // Without an access token the activity stays on the login screen and only logs.
                if (token == null) {
                    Log.v(TAG, "No access token found")
                }
                else {
                    val userIntent = Intent (this@LoginActivity, UserProfileActivity::class.java)
                    startActivity (userIntent)
                    // Finishing removes the login screen so Back from the profile does not return
                    // here.
                    finish()
                }
            }
        })

        setContentView(R.layout.activity_login)
        val eventService = EventService(this)
        val currentEvent = eventService.currentEvent
        setTitle(if (currentEvent != null) currentEvent.title else "Welcome")

        if (savedInstanceState == null) {
            try {
                val loginFragment = LoginFragment()
                // getStringExtra returns null when the extra is absent, as on a normal launch, so
                // the prefills are then null.
                loginFragment.emailPrefill = intent.getStringExtra("email")
                loginFragment.passwordPrefill = intent.getStringExtra("password")
                supportFragmentManager.beginTransaction()
                        .add(R.id.container, loginFragment)
                        .commit()
            } catch (e: IllegalStateException) {
                Log.wtf(TAG, "LoginActivity:: onSaveInstanceState called")
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val eventService = EventService()
        val currentEvent = eventService.currentEvent
        // With no current event, or priority 0 or below, nothing is inflated; returning true still
        // lets the menu be shown, empty.
        if (currentEvent != null && currentEvent.priority > 0)
            menuInflater.inflate(R.menu.menu_login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_switch_event -> {
                Log.d(TAG, "Switch Event")
                // The cleanup runs inside clearSession's callback, so events, themes and the model
                // are deleted only when that callback is invoked.
                SessionManager(this).clearSession {
                    val eventService = EventService(this)
                    eventService.deleteAllEvents()
                    val themeService = ThemeService(this)
                    themeService.deleteAllThemes()
                    ModelManager.reset()
                    val main = Intent(this, MainActivity::class.java)
                    main.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(main)
                    finish()
                }
            }
            else -> {
                Log.wtf(TAG, "Unanticipated menu action")
            }
        }
        // The superclass result is returned for every item, including the handled switch-event
        // action.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        internal const val TAG = "LoginActivity"
    }
}
