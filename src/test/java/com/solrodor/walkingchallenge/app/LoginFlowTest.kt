/*
 * Drives the login screens with the local server's seeded accounts and checks where each path
 * leads. The password tests type into LoginActivity through logIn and read the next started
 * intent, the dialog shown or the stored preferences. The SSO test downloads the events, marks the
 * chosen one as taking no registrations and lets MainActivity route to the login. The reset test
 * takes the emailed code from the server, sets a new password and checks that returning to the
 * login does not log in again.
 */
package com.solrodor.walkingchallenge.app

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Jobs 3, 4 and 5: logging in with a password or through SSO, and resetting a forgotten password. */
class LoginFlowTest : BackendTest() {

    @Test
    fun loggingInOpensTheNextSetupScreenAndRemembersTheCredentials() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With savelogin checked the login screen keeps the email for next time, but the password
        // must not reach loginPrefs.
        login.requireViewById<CheckBox>(R.id.savelogin).isChecked = true
        logIn(login, "ann@example.com", "walk1234")

        // Allows up to 15000 for the login round trip and the screen it opens.
        val next = AppDriver.nextIntent(15000)!!
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("hide_up_button", false))
        // A successful login also leaves the paired device, named Mock in the seed, on the current
        // user.
        assertEquals("Mock", UserService().currentUser!!.pairedDevice!!.name)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("ann@example.com", again.requireViewById<EditText>(R.id.email).text.toString())
        assertNull(MyApp.applicationContext().getSharedPreferences("loginPrefs", 0).getString("password", null))
    }

    @Test
    fun aWrongPasswordShowsLoginFailed() {
        logIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), "ann@example.com", "walk9999")

        val dialog = Screens.dialogShowing("Login Failed")
        assertTrue(AppDriver.visibleTexts(dialog.window!!.decorView).contains("Invalid email or password"))
        // A failed login leaves no current user.
        assertNull(UserService().currentUser)
    }

    @Test
    fun anSsoEventSignsInThroughItsProviderAndOpensTheProfile() {
        val events = EventService()
        var downloaded = false
        // idleUntil below polls the flag this delegate sets when the download ends.
        events.setServiceDelegate(object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) { downloaded = true }
        })
        events.downloadEvents()
        AppDriver.idleUntil({ downloaded }, 10000)
        // The no_registration tag is set before the event becomes current, so the login screen is
        // built without registration.
        events.makeCurrent(events.allEvents!!.single { it.activationCode == "HARBOR" }.apply { tagList = arrayOf("no_registration") })
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val login = AppDriver.follow(LoginActivity::class.java, 15000)
        val sso = login.requireViewById<Button>(R.id.okta)
        assertEquals("Log in with Harbor ID", sso.text.toString())
        assertEquals(View.GONE, login.requireViewById<View>(R.id.password).visibility)
        assertEquals(View.GONE, login.requireViewById<View>(R.id.challenge_register).visibility)
        // Switching to the log-in tab must not bring the register button back.
        login.requireViewById<Button>(R.id.challenge_login).performClick() // the event takes no registrations
        assertEquals(View.GONE, login.requireViewById<View>(R.id.register).visibility)
        sso.performClick()

        assertEquals(UserProfileActivity::class.java.name, AppDriver.nextIntent(5000)!!.component!!.className)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A login screen started while the session is live finishes at once and opens the profile
        // again.
        assertTrue(again.isFinishing)
        assertEquals(UserProfileActivity::class.java.name, AppDriver.nextIntent(5000)!!.component!!.className)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheEmailedCodeAndLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<Button>(R.id.forgotpassword).performClick()

        val forgot = AppDriver.follow(ForgotActivity::class.java, 5000)
        forgot.requireViewById<EditText>(R.id.resetemail).setText("ann@example.com")
        forgot.requireViewById<Button>(R.id.tokenbutton).performClick()
        Screens.dialogShowing("Emailed Reset Code")
        // The emailed code is read from the server's record of the last reset for the account.
        forgot.requireViewById<EditText>(R.id.resetcode).setText(backend.lastResetToken("ann@example.com"))
        forgot.requireViewById<EditText>(R.id.newpassword).setText("stride5678")
        forgot.requireViewById<EditText>(R.id.newpasswordconfirmation).setText("stride5678")
        forgot.requireViewById<Button>(R.id.resetbutton).performClick()
        val done = Screens.dialogShowing("Your password has been successfully reset") as AlertDialog
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming the reset returns to the login, which then logs in with the new password.
        val loggedIn = AppDriver.follow(LoginActivity::class.java, 5000)
        assertEquals(DashboardActivity::class.java.name, AppDriver.nextIntent(15000)!!.component!!.className)
        assertTrue(backend.passwordIs("ann@example.com", "stride5678"))
        // The same instance is stopped and started, so onStart runs again without a new login
        // screen, and nothing may start within 5000.
        getInstrumentation().callActivityOnStop(loggedIn) // back from the dashboard: no second login
        getInstrumentation().callActivityOnStart(loggedIn)
        assertNull(AppDriver.nextIntent(5000))
    }

    /**
     * Fills in email and password and presses login; each caller reads the outcome itself.
     */
    private fun logIn(login: LoginActivity, email: String, password: String) {
        login.requireViewById<EditText>(R.id.email).setText(email)
        login.requireViewById<EditText>(R.id.password).setText(password)
        login.requireViewById<Button>(R.id.login).performClick()
    }
}
