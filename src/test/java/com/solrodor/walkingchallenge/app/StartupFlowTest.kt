/*
 * Drives the app from MainActivity as a user would and checks where it leads. With no stored event
 * it goes through UnknownEventActivity to the event list, where an event is chosen and its
 * activation code entered in a dialog. With the seeded event it opens registration instead, whose
 * terms link opens a page from the test backend. Each step waits with AppDriver.follow for the
 * next activity, or with Screens.dialogShowing for a dialog, each within its own timeout.
 */
package com.solrodor.walkingchallenge.app

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solrodor.helpers.WebViewActivity
import com.solrodor.model.Event
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.eventselection.EventSelectionActivity
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 2 and 33: the start-up routing, choosing an event (and switching it), the terms link of the registration screen. */
class StartupFlowTest : BackendTest() {

    @Test
    fun withoutAnEventTheUserChoosesOneByItsCodeAndReachesItsLogin() {
        EventService().deleteAllEvents() // as "switch event" leaves it
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val unknown = AppDriver.follow(UnknownEventActivity::class.java, 5000)
        val selection = AppDriver.follow(EventSelectionActivity::class.java, 10000)
        assertTrue(unknown.isFinishing) // so back from the list leaves, not downloads and opens it again
        val list = selection.requireViewById<ListView>(R.id.eventList)
        val titles = (0 until list.count).map { (list.getItemAtPosition(it) as Event).title }
        // The four events are expected in exactly this order, so position 0, clicked below, is
        // City Night Run.
        assertEquals(listOf("City Night Run", "Harbor Walk", "Summit Steps", "Spring Stride Challenge"), titles)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        selection.requireViewById<Button>(R.id.nextButton).performClick()

        // A shortened code goes in first, and the test expects the rejection dialog before the
        // full code, so the retry path is covered too.
        enterCode(Screens.dialogShowing("This challenge requires an activation code"), "NIGHT")
        enterCode(Screens.dialogShowing("Your entry was invalid. Try again"), "NIGHTRUN")

        val login = AppDriver.follow(LoginActivity::class.java, 15000)
        assertEquals("City Night Run", login.title)
        // The current event must keep the code that was accepted, and the theme installed with it
        // must carry the night logo.
        assertEquals("NIGHTRUN", EventService().currentEvent!!.activationCode)
        assertTrue(ThemeService().currentTheme.logoUrl!!.endsWith("night_logo.png"))

        // Switching event from the login menu must lead back to the list and leave no current
        // event behind.
        shadowOf(login).clickMenuItem(R.id.action_switch_event)
        AppDriver.follow(EventSelectionActivity::class.java, 10000)
        assertNull(EventService().currentEvent)
    }

    @Test
    fun theSeededEventOpensRegistrationWhoseTermsLinkShowsTheTerms() {
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val registration = AppDriver.follow(AccountSettingsActivity::class.java, 15000)
        assertEquals("Register", registration.title)
        val agreement = registration.requireViewById<TextView>(R.id.accepttermandprivacy)
        val text = agreement.text as Spanned
        // The span is looked up at the first character of the link text; single() fails unless
        // exactly one clickable span covers that character.
        val at = text.indexOf("Terms of Use")
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(agreement)

        val terms = AppDriver.follow(WebViewActivity::class.java, 5000)
        assertEquals("Terms Of Use", terms.title)
        assertEquals(backend.baseUrl() + "/terms", shadowOf(terms.requireViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Recreating the web view activity from the same intent, as a rotation does, must load the
        // same page again.
        val turned = Robolectric.buildActivity(WebViewActivity::class.java, terms.intent).setup().recreate().get()
        assertEquals(backend.baseUrl() + "/terms", shadowOf(turned.requireViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    private fun enterCode(dialog: android.app.Dialog, code: String) {
        dialog.requireViewById<EditText>(R.id.password).setText(code)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}
