/*
 * Builds the login screen and runs both ways of logging in: an email/password REST login and an
 * SSO login through OktaAppAuth. onCreateView wires the widgets, restores remembered credentials
 * from the "loginPrefs" preferences and picks which form to show from the current theme's first
 * SSO config and the current event's registration rule. A password login flows from onLogin
 * through restLogin, which may clear a session held for another email, to restLoginStep2, which
 * sends the request with AfterRestLoginCallback. That callback passes the checkbox state and both
 * field texts to CredentialHelper before handing over to the base LoginCallback.
 */
package com.solrodor.walkingchallenge.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.CredentialHelper
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.helpers.getLifecycleActivity
import com.solrodor.model.ModelManager
import com.solrodor.model.User
import com.solrodor.model.rest.LoginRequest
import com.solrodor.model.rest.LoginResponse
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.okta.appauth.android.OktaAppAuth
import net.openid.appauth.AuthorizationException
import retrofit.client.Response

/**
 * Every lateinit view field is assigned in onCreateView, so the click handlers, onStart and
 * setPasswordLoginHidden may touch them only after the view exists.
 */
class LoginFragment : ThemeableFragment() {
    companion object {
        const val TAG = "LoginFragment"
    }

    private lateinit var challengeLoginButton: Button
    private lateinit var challengeRegisterButton: Button
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var loginOrRegister: View
    private lateinit var forgotPassword: Button
    private lateinit var registerButton: Button
    private lateinit var loginButton: Button
    private lateinit var saveLoginCheckBox: CheckBox
    private lateinit var loginPreferences: SharedPreferences
    /**
     * Set in onCreateView and used only by onOktaLogin, where init must finish before login is
     * called.
     */
    lateinit var oktaAppAuth: OktaAppAuth
    private lateinit var spacer: View

    /**
     * Set by callers before the fragment starts. onStart uses these only when both are non-null,
     * and that triggers an automatic login.
     */
    var emailPrefill: String? = null
    var passwordPrefill: String? = null
    /**
     * Mirrors the "saveLogin" preference read in onCreateView; it decides whether the stored email
     * and password are put back into the fields.
     */
    private var saveLogin = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        email = view.findViewById(R.id.email)
        themeWidget(email)

        password = view.findViewById(R.id.password)
        themeWidget(password)

        forgotPassword = view.findViewById(R.id.forgotpassword)
        saveLoginCheckBox = view.findViewById(R.id.savelogin)
        themeWidget(saveLoginCheckBox)

        // The same preferences object is later given to CredentialHelper in
        // AfterRestLoginCallback, so values it writes there are what this block reads on the next
        // launch.
        loginPreferences = MyApp.applicationContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
        saveLogin = loginPreferences.getBoolean("saveLogin", false)

        // Missing keys fall back to "", so a true flag with no stored email leaves the field
        // empty. Prefill values applied in onStart run later and replace this text.
        if (saveLogin) {
            email.setText(loginPreferences.getString("email", ""))
            password.setText(loginPreferences.getString("password", ""))
            saveLoginCheckBox.isChecked = true
        }

        loginButton = view.findViewById(R.id.login)
        themeWidget(loginButton)
        loginButton.setOnClickListener { onLogin() }

        loginOrRegister = view.findViewById(R.id.loginorregister)

        registerButton = view.findViewById(R.id.register)
        themeWidget(registerButton)
        registerButton.setOnClickListener { onRegister() }

        val oktabtn = view.findViewById<Button>(R.id.okta)
        themeWidget(oktabtn)
        oktabtn.setOnClickListener { onOktaLogin() }
        oktaAppAuth = OktaAppAuth.getInstance(MyApp.applicationContext())

        challengeLoginButton = view.findViewById(R.id.challenge_login)
        // Opens the password form in place: it swaps the SSO-first layout for the full
        // email/password fields without leaving the screen.
        challengeLoginButton.setOnClickListener { setPasswordLoginHidden(false) }

        challengeRegisterButton = view.findViewById(R.id.challenge_register)
        challengeRegisterButton.setOnClickListener { onRegister() }

        spacer = view.findViewById(R.id.spacer)

        forgotPassword.setOnClickListener { onForgotPassword() }

        // Hide branding footer if no footer image is set
        val theme = ThemeService(MyApp.applicationContext()).getCurrentTheme()
        if (theme.brandingFooterImage.isNullOrBlank()) {
            val brandingFooter = view.findViewById<View>(R.id.brandingFooter)
            brandingFooter.visibility = View.GONE
        }

        // Show only SSO login if available
        val ssoConfig = theme.ssoConfigs?.firstOrNull()
        // Only the first SSO config is looked at. For example, if that first config has a null
        // title, the password form is shown even when a later config has one.
        val ssoTitle = ssoConfig?.title
        if (ssoConfig != null && ssoTitle != null) {
            oktabtn.text = "Log in with " + ssoTitle
            // Hiding here still leaves any restored credentials in the fields, so tapping
            // challengeLoginButton shows them filled in.
            setPasswordLoginHidden(true)
        } else {
            oktabtn.visibility = View.GONE
            setPasswordLoginHidden(false)
        }

        // Hide the register button if the event doesn't allow registration
        val event = EventService().currentEvent
        if (event != null && event.hasNoRegistration) {
            registerButton.visibility = View.GONE
            loginOrRegister.visibility = View.GONE
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // If only one of the two values is set, nothing happens and both stay as they are.
        if (emailPrefill != null && passwordPrefill != null) {
            email.setText(emailPrefill)
            password.setText(passwordPrefill)
            // Used once: a later start (e.g. back from the next screen) does not log in again.
            emailPrefill = null
            passwordPrefill = null
            onLogin()
        }
    }

    /**
     * hidden=true gives the SSO-first layout, with only the challenge buttons and spacer.
     * hidden=false gives the full email/password form. In both cases the register controls follow
     * the event's hasNoRegistration flag.
     */
    private fun setPasswordLoginHidden(hidden: Boolean) {
        // Registration is offered only where the event allows it.
        val registration = if (EventService().currentEvent?.hasNoRegistration == true) View.GONE else View.VISIBLE
        if (hidden) {
            challengeLoginButton.visibility = View.VISIBLE
            challengeRegisterButton.visibility = registration
            spacer.visibility = View.VISIBLE
            email.visibility = View.GONE
            password.visibility = View.GONE
            forgotPassword.visibility = View.GONE
            saveLoginCheckBox.visibility = View.GONE
            loginButton.visibility = View.GONE
            loginOrRegister.visibility = View.GONE
            registerButton.visibility = View.GONE
        } else {
            challengeLoginButton.visibility = View.GONE
            challengeRegisterButton.visibility = View.GONE
            spacer.visibility = View.GONE
            email.visibility = View.VISIBLE
            password.visibility = View.VISIBLE
            forgotPassword.visibility = View.VISIBLE
            saveLoginCheckBox.visibility = View.VISIBLE
            loginButton.visibility = View.VISIBLE
            loginOrRegister.visibility = registration
            registerButton.visibility = registration
        }
    }

    /**
     * The registration screen opens only inside the clearSession callback, so it starts after the
     * old session is cleared.
     */
    private fun onRegister() {
        val activity = requireActivity()
        val sessionManager = SessionManager(activity)
        sessionManager.clearSession {
            val accountSettingsIntent = Intent(getLifecycleActivity(), AccountSettingsActivity::class.java)
            accountSettingsIntent.putExtra("IsRegistration", true)
            startActivity(accountSettingsIntent)
        }
    }

    private fun onForgotPassword() {
        startActivity(Intent(getLifecycleActivity(), ForgotActivity::class.java))
    }

    /**
     * Reads the fields as they are now, which also covers the text set by onStart's prefill.
     */
    private fun onLogin() {
        val user = User()
        user.email = email.text.toString()
        user.password = password.text.toString()
        restLogin(user)
    }

    private fun restLogin(user: User) {
        Log.v(TAG, "Rest login")
        // Skipped when the fragment has no context. The REST model is refreshed before
        // restLoginStep2 reads restSession from it.
        context?.let { ModelManager.getInstance(it).refreshRestModel() }
        // Without a lifecycle activity the login stops here, before the event code or any session
        // check.
        val lifecycleActivity = getLifecycleActivity() ?: return
        val event = EventService(MyApp.applicationContext()).currentEvent
        if (event != null) {
            user.activationCode = event.activationCode
        }
        // Check if the user we're trying to login with is different than the one we have a session for
        val currentUser = UserService(MyApp.applicationContext()).currentUser
        if (currentUser != null && currentUser.email != user.email) {
            SessionManager(lifecycleActivity).clearSession { restLoginStep2(user) }
        } else {
            restLoginStep2(user)
        }
    }

    private fun restLoginStep2(user: User) {
        // The progress dialog is shown before the request and is passed to the callback together
        // with the activity.
        val progress = Dialogs.Progress().setProgressTitle("Log In in Progress")
        val supportFragmentManager = requireActivity().supportFragmentManager
        progress.show(supportFragmentManager, "LOGIN_PROGRESS")
        val restSession = ModelManager.getInstance(MyApp.applicationContext()).rest.restSession
        val lifecycleActivity = getLifecycleActivity()
        if (lifecycleActivity != null) {
            restSession.login(LoginRequest(user), AfterRestLoginCallback(lifecycleActivity, progress))
        }
    }

    /**
     * Declared inner so it can read the fragment's checkbox, fields and preferences when the
     * response arrives. The credentials go to CredentialHelper before the base class handles the
     * success.
     */
    private inner class AfterRestLoginCallback(private val activity: FragmentActivity, private val progress: Dialogs.Progress) : LoginCallback(activity, progress) {
        override fun success(login: LoginResponse, response: Response) {
            Log.i(TAG, "REST login operation success")
            CredentialHelper.saveCredentials(loginPreferences, saveLoginCheckBox.isChecked, email.text.toString(), password.text.toString())
            super.success(login, response)
        }
    }

    private fun onOktaLogin() {
        val lifecycleActivity = getLifecycleActivity()
        if (lifecycleActivity != null) {
            // init completes asynchronously. The browser login starts only from onSuccess, and a
            // token failure is only logged, with no change to the screen.
            oktaAppAuth.init(lifecycleActivity, object : OktaAppAuth.OktaAuthListener {
                override fun onSuccess() {
                    Log.v(TAG, "Okta login success")
                    val completionIntent = Intent(lifecycleActivity, UserProfileActivity::class.java)
                    val cancelIntent = Intent(lifecycleActivity, LoginActivity::class.java)
                    // If the SSO flow is cancelled, this brings back an existing LoginActivity and
                    // clears the activities above it, instead of stacking a new one.
                    cancelIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // Both PendingIntents use request code 0 but target different activities, and
                    // Android keeps them as separate PendingIntents because their intents name
                    // different components.
                    val pendingCompletion = PendingIntent.getActivity(lifecycleActivity, 0, completionIntent, PendingIntent.FLAG_IMMUTABLE)
                    val pendingCancel = PendingIntent.getActivity(lifecycleActivity, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE)
                    oktaAppAuth.login(lifecycleActivity, pendingCompletion, pendingCancel)
                }

                override fun onTokenFailure(ex: AuthorizationException) {
                    Log.e(TAG, "Okta login token failure", ex)
                }

            })

        }
    }
}
