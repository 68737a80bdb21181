package com.solrodor.services

import com.solrodor.model.ModelManager
import com.solrodor.model.User
import com.solrodor.model.rest.LoginRequest
import com.solrodor.walkingchallenge.app.AppDriver
import com.solrodor.walkingchallenge.app.LoginCallback
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Runs the call with a delegate on the service and waits for its outcome: null when finished, else the failure message. */
fun <S : AbstractService> S.outcome(call: S.() -> Unit): String? {
    var done = false
    var failure: String? = null
    setServiceDelegate(object : ServiceDelegate {
        override fun serviceFinished(service: AbstractService) { done = true }
        override fun serviceFailed(service: AbstractService, message: String) { failure = message; done = true }
    })
    call()
    assertTrue("no outcome", AppDriver.idleUntil({ done }, 15_000))
    return failure
}

/** Logs in as LoginFragment does (password walk1234, the event's activation code) and waits until the reply is stored and steps are refreshed. */
fun logIn(email: String, activationCode: String = "STRIDE25"): User {
    var loggedIn: User? = null
    val user = User().apply { this.email = email; password = "walk1234"; this.activationCode = activationCode }
    ModelManager.getInstance(MyApp.applicationContext()).rest.restSession.login(LoginRequest(user), object : LoginCallback(null, null) {
        override fun gotoNextActivity(currentUser: User) { loggedIn = currentUser }
    })
    assertTrue("not logged in", AppDriver.idleUntil({ loggedIn != null }, 15_000))
    return loggedIn!!
}

/** Starts the app, which installs the current event's theme and opens its registration, then logs in. */
fun startAppAndLogIn(email: String, activationCode: String = "STRIDE25"): User {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    AppDriver.follow(AccountSettingsActivity::class.java, 15000)
    return logIn(email, activationCode)
}
