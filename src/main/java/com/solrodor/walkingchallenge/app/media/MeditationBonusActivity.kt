/*
 * Shows the meditation bonus screen by inflating a layout that declares its fragment. Nothing else
 * is set up here.
 */
package com.solrodor.walkingchallenge.app.media

import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Hosts MeditationBonusActivityFragment, which is declared in the layout.
 */
class MeditationBonusActivity : ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_bonus)
    }
}
