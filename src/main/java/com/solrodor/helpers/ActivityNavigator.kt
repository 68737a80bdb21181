/*
 * Picks the next setup screen for a user in an event by checking in order. No active attendance
 * gives null. An unconfigured attendance in a challenge-profile event gives the profile screen. A
 * missing paired tracker in a step-counting event gives tracker selection. Anything else goes to
 * the dashboard.
 */
package com.solrodor.helpers

import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.User
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

object ActivityNavigator {
    fun navigateForSetup(currentEvent: Event, currentUser: User): Class<out ThemeableActivity>? {
        val attendance = currentUser.activeAttendance

        return if (attendance == null) {
            null
        } else if (currentEvent.usesChallengeProfile && attendance.status != Attendance.Status.CONFIGURED.ordinal) {
            UserProfileActivity::class.java
        } else if (!currentEvent.hasNoSteps && currentUser.pairedDevice == null) {
            ChooseTrackerActivity::class.java
        } else {
            DashboardActivity::class.java
        }
    }
}
