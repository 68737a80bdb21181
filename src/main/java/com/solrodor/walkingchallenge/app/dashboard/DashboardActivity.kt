package com.solrodor.walkingchallenge.app.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.solrodor.devices.Buzzable
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.WebsocketService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.history.HistoryListFragment
import com.solrodor.walkingchallenge.app.leaderboard.LeaderboardActivity
import com.solrodor.walkingchallenge.app.media.MeditationBonusActivity
import java.net.URL

/**
 * The app's hub: hosts DashboardActivityFragment (declared in the layout) and wires the day pages,
 * graph and list to it. Its menu opens the features sheet and the other screens. The websocket
 * is connected while the dashboard is in front, so online-only features can be opened from here.
 */
class DashboardActivity : BluetoothActivity(), DailyStepsFragment.DailyStepsDelegate,
    HistoryGraphFragment.HistoryGraphFragmentDelegate, HistoryListFragment.HistoryListFragmentDelegate {

    private var mainFragment: DashboardActivityFragment? = null
    private var showFindMyTrackerMenu = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
    }

    override fun onResume() {
        super.onResume()
        WebsocketService.getInstance(this, supportFragmentManager).connect()
    }

    override fun onPause() {
        WebsocketService.getInstance(this, supportFragmentManager).disconnect()
        super.onPause()
    }

    fun onMainFragmentAttach(fragment: DashboardActivityFragment) {
        mainFragment = fragment
    }

    fun setShowFindMyTrackerMenu(show: Boolean) {
        showFindMyTrackerMenu = show
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_find_tracker)?.isVisible = showFindMyTrackerMenu
        menu.findItem(R.id.action_hotels)?.isVisible = currentTheme.hotelsCsvURL != null
        menu.findItem(R.id.action_meditation)?.isVisible = currentTheme.meditationTicketCode != null
        menu.findItem(R.id.action_leaderboard)?.isVisible = currentTheme.showLeaderboard
        menu.findItem(R.id.action_group_leaderboard)?.isVisible = currentTheme.showLeaderboard
        menu.findItem(R.id.action_faq)?.isVisible = currentTheme.faqURL != null
        menu.findItem(R.id.action_feedback)?.isVisible = currentTheme.feedbackURL != null
        currentTheme.customMenu1Pair?.let { menu.findItem(R.id.action_custom_menu1)?.setTitle(it.first)?.setVisible(true) }
        currentTheme.customMenu2Pair?.let { menu.findItem(R.id.action_custom_menu2)?.setTitle(it.first)?.setVisible(true) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_features -> BottomSheet().show(supportFragmentManager, "FEATURES")
            R.id.action_leaderboard -> startActivity(Intent(this, LeaderboardActivity::class.java))
            R.id.action_group_leaderboard -> startActivity(
                Intent(this, LeaderboardActivity::class.java).putExtra("IsGroupLeaderboard", true))
            R.id.action_hotels -> startActivity(Intent(this, HotelMapActivity::class.java))
            R.id.action_meditation -> startActivity(Intent(this, MeditationBonusActivity::class.java))
            R.id.action_account -> startActivity(Intent(this, AccountSettingsActivity::class.java))
            R.id.action_find_tracker -> findMyTracker()
            R.id.action_faq -> openWebView(item, currentTheme.faqURL)
            R.id.action_feedback -> openWebView(item, currentTheme.feedbackURL)
            R.id.action_custom_menu1 -> openWebView(item, currentTheme.customMenu1Pair?.second)
            R.id.action_custom_menu2 -> openWebView(item, currentTheme.customMenu2Pair?.second)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Opens the page in WebViewActivity under the entry's title, as the terms and policy links do. */
    private fun openWebView(item: MenuItem, url: URL?) {
        startActivity(Intent(this, WebViewActivity::class.java)
            .putExtra("Title", item.title.toString()).putExtra("ContentUrl", url.toString()))
    }

    private fun findMyTracker() {
        DeviceManager.getInstance(this).connectIfNeeded(object : DeviceManager.ConnectCallback {
            override fun connectSuccess(device: ConnectedDevice) {
                (device as? Buzzable)?.buzzer(true)
            }

            override fun connectFail(reason: DeviceManager.FailReason, message: String) {}

            override fun connectProgress(device: ConnectedDevice?, message: String) {}
        })
    }

    override fun onNextClick(fragment: DailyStepsFragment?) {
        mainFragment?.gotoTomorrow()
    }

    override fun onPreviousClick(fragment: DailyStepsFragment?) {
        mainFragment?.gotoYesterday()
    }

    override fun ready(fragment: DailyStepsFragment?) {
        mainFragment?.activeTodayFragment = fragment
    }

    override fun ready(fragment: HistoryGraphFragment) {
        mainFragment?.setGraphFragment(fragment)
    }

    override fun onTap(fragment: HistoryGraphFragment) {
    }

    override fun ready(fragment: HistoryListFragment) {
        mainFragment?.setHistoryListFragment(fragment)
    }
}
