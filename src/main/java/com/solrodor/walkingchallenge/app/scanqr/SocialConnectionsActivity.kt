/*
 * Shows the connections screen with a title built from the current profile's nickname. For
 * example, a nickname of "walker" gives "walker's Connections", and a missing profile or nickname
 * gives "Connections".
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class SocialConnectionsActivity: ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_connections)
        val userService = UserService(this)
        val profile = userService.currentProfile
        val theTitle = profile?.nickName
        title = if (theTitle == null) "Connections" else theTitle + "'s Connections"
    }
}
