/*
 * Checks the dashboard's day pages, its themed options menu and the leaderboards it opens, against
 * the local server's seeded data. Each test logs in; themedDashboard also makes an event current
 * and lets MainActivity install its theme first. Day pages are found by scanning the ViewPager's
 * children for a date text, the menu is read from the action bar once prepared, and shownPage and
 * rows follow the WebViewActivity or LeaderboardActivity that a menu item started.
 */
package com.solrodor.walkingchallenge.app

import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.viewpager.widget.ViewPager
import com.solrodor.helpers.Formatters
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.EventService
import com.solrodor.services.logIn
import com.solrodor.services.outcome
import com.solrodor.services.stepsblock.LocalDate
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivityFragment
import com.solrodor.walkingchallenge.app.leaderboard.LeaderboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Jobs 16 and 19: the dashboard's day pages and menu, and the leaderboards it opens. */
class DashboardTest : BackendTest() {

    @Test
    fun aDayPageShowsTheDaysStoredSumReadably() {
        logIn("ann@example.com")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val main = dashboard.supportFragmentManager.findFragmentById(R.id.dashboard_fragment) as DashboardActivityFragment
        // The today fragment appears only after idling; its left chevron moves the pager one day
        // back.
        AppDriver.idleUntil({ main.activeTodayFragment != null }, 5000)
        main.activeTodayFragment!!.requireView().requireViewById<View>(R.id.leftchevron).performClick()

        val yesterday = LocalDate(Date()).plusDays(-1)
        val pager = dashboard.requireViewById<ViewPager>(R.id.pager)
        lateinit var page: View
        // The pager holds more than the current page, so the page is picked by its date text and
        // kept through also.
        assertTrue(AppDriver.idleUntil({ (0 until pager.childCount).map { pager.getChildAt(it) }
            .firstOrNull { it.requireViewById<TextView>(R.id.date).text == yesterday.toString() }?.also { page = it } != null }, 5000))
        val count = page.requireViewById<Button>(R.id.stepcount)
        // The button must show the stored sum for yesterday, formatted by the app's own steps
        // formatter, so the seeded data and the display agree.
        assertEquals(Formatters.stepsFormatter().format(StepsBlockService(dashboard).getStepSumsByDay()!![yesterday]), count.text.toString())
        // Resolves the theme's colorBackground to a colour so the step count's contrast against it
        // can be measured.
        val background = TypedValue().also { dashboard.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        assertTrue(ColorUtils.calculateContrast(count.currentTextColor, background) >= 4.5)
    }

    @Test
    fun theDayPagesPageOnAfterTheDashboardIsRecreated() {
        logIn("ann@example.com")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // Read through a lambda because recreate replaces the activity, and the pager with it.
        val pager = { dashboard.get().requireViewById<ViewPager>(R.id.pager) }
        assertTrue(AppDriver.idleUntil({ pager().childCount > 0 }, 5000))
        dashboard.recreate() // as turning the phone does
        assertTrue(AppDriver.idleUntil({ pager().adapter != null }, 5000))
        dashboard.get().onPreviousClick(null)

        val twoDaysAgo = LocalDate(Date()).plusDays(-2).toString()
        // Any child the pager holds may show the date, not only the current page.
        assertTrue(AppDriver.idleUntil({ (0 until pager().childCount).any { twoDaysAgo in AppDriver.visibleTexts(pager().getChildAt(it)) } }, 5000))
    }

    @Test
    fun theThemesMenuOpensItsPagesAndShowsLeaderboardsOnlyWhenItSaysSo() {
        val menu = menuOf(themedDashboard("ann@example.com", "STRIDE25"))
        assertTrue(menu.findItem(R.id.action_leaderboard).isVisible && menu.findItem(R.id.action_group_leaderboard).isVisible)
        menu.performIdentifierAction(R.id.action_custom_menu1, 0)
        // to binds more loosely than +, so the pair is the title and the base URL followed by
        // /pages/hydration.
        assertEquals("Hydration" to backend.baseUrl() + "/pages/hydration", shownPage())
        menu.performIdentifierAction(R.id.action_faq, 0)
        assertEquals("FAQ" to backend.baseUrl() + "/walkfaq", shownPage())

        val dan = menuOf(themedDashboard("dan@example.com", "SUMMIT"))
        assertFalse(dan.findItem(R.id.action_leaderboard).isVisible || dan.findItem(R.id.action_group_leaderboard).isVisible)
        assertFalse(dan.findItem(R.id.action_custom_menu1).isVisible)
    }

    @Test
    fun theLeaderboardsShowStepsOnAStepEventAndGroupAverages() {
        logIn("ann@example.com")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val format = Formatters.stepsFormatter()

        shadowOf(dashboard).clickMenuItem(R.id.action_leaderboard)
        // Ranking rows start at list position 13; single fails unless exactly one row contains the
        // name.
        val ben = rows(13).single { "Ben B." in it }
        assertTrue(format.format(backend.stepCount("ben@example.com")) in ben)

        shadowOf(dashboard).clickMenuItem(R.id.action_group_leaderboard)
        // Integer division: step counts of 7001 and 8000 give a team average of 7500.
        val average = (backend.stepCount("ann@example.com") + backend.stepCount("ben@example.com")) / 2
        assertEquals(listOf("#1", "Blue", format.format(average)), rows(1).first())
    }

    @Test
    fun aRankingRowReusedFromOneWithoutAFlagShowsItsFlag() {
        // Clears the logged-in user's country code and saves it through UserService, so their row
        // has no flag.
        UserService().outcome { updateCurrentUser(logIn("ann@example.com").apply { countryCode2 = "" }) }
        shadowOf(themedDashboard("ann@example.com", "STRIDE25")).clickMenuItem(R.id.action_leaderboard)
        val list = AppDriver.follow(LeaderboardActivity::class.java, 5000).requireViewById<ListView>(R.id.contentList)
        assertTrue(AppDriver.idleUntil({ list.count > 13 }, 10000))
        val flag = { row: View -> row.requireViewById<View>(R.id.flag).visibility }
        // Each row is built fresh, with no view to reuse, to find the one without a flag.
        val rows = (13 until list.count).map { list.adapter.getView(it, null, list) }
        val bare = rows.single { flag(it) == View.GONE } // Ann's: she has no country
        // The flagless row's view is passed as the view to reuse for a flagged position, and the
        // adapter must show the flag on it again.
        assertEquals(View.VISIBLE, flag(list.adapter.getView(13 + rows.indexOfFirst { flag(it) == View.VISIBLE }, bare, list)))
    }

    /** Chooses the event, logs in, lets MainActivity install the event's theme (it then routes to the login), and opens the dashboard. */
    private fun themedDashboard(email: String, code: String): DashboardActivity {
        val events = EventService()
        events.outcome { downloadEvents() }
        // single fails unless exactly one downloaded event has the code.
        events.makeCurrent(events.allEvents!!.single { it.activationCode == code })
        logIn(email, code)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Allows up to 15000 for MainActivity to apply the theme and reach the login.
        AppDriver.follow(LoginActivity::class.java, 15000)
        return Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    }

    /** The options menu as the dashboard's action bar holds it, once prepared. */
    private fun menuOf(dashboard: DashboardActivity): Menu {
        val bar = dashboard.requireViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        // The FAQ item shows the menu has been inflated and prepared.
        assertTrue(Screens.runUntil({ bar.menu.findItem(R.id.action_faq) != null }))
        return bar.menu
    }

    /** The title and loaded address of the web view started next. */
    private fun shownPage(): Pair<String, String?> = AppDriver.follow(WebViewActivity::class.java, 5000)
        .let { it.title.toString() to shadowOf(it.requireViewById<WebView>(R.id.webView)).lastLoadedUrl }

    /** The texts of the ranking rows of the leaderboard started next, which lists them from [first] on. */
    private fun rows(first: Int): List<List<String>> {
        val list = AppDriver.follow(LeaderboardActivity::class.java, 5000).requireViewById<ListView>(R.id.contentList)
        // Waits until the list holds at least one row past the positions before first.
        assertTrue(AppDriver.idleUntil({ list.count > first }, 10000))
        // Rows are built through the adapter rather than read from the screen, so rows off screen
        // count too.
        return (first until list.count).map { AppDriver.visibleTexts(list.adapter.getView(it, null, list)) }
    }
}
