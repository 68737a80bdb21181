/*
 * Hosts the leaderboard layout. It reads an intent extra that says whether the group variant is
 * wanted, and titles the screen with the active event's title, or "Leaderboard" when there is
 * none.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.os.Bundle

import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class LeaderboardActivity : ThemeableActivity() {
    /**
     * Set in onCreate before setContentView, so anything created while the layout inflates already
     * sees the value. It is false when the extra is absent.
     */
    var isGroupLeaderboard = false

    private val eventTitle: String?
        get() {
            return UserService(this).currentUser?.activeAttendance?.event?.title
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isGroupLeaderboard = intent.getBooleanExtra("IsGroupLeaderboard", false)
        setContentView(R.layout.activity_leaderboard)

        this.setTitle(this.eventTitle ?: "Leaderboard")
    }

}
