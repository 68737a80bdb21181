/*
 * Shows the mindfulness table fragment and titles the screen after the current user's nickname.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main.MindfulnessTableFragment

class MindfulnessTableActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mindfulness_table_activity)
        // Skipped on recreation because the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, MindfulnessTableFragment.newInstance())
                .commitNow()
        }

        val userService = UserService(this)
        val currentUser = userService.currentProfile
        // A nickname of "Walker" gives the title "Walker's Journal"; with no profile or no
        // nickname, the title is plain "Journal".
        title = if(currentUser?.nickName == null) "Journal" else currentUser.nickName+"'s Journal"
    }
}
