package com.solrodor.walkingchallenge.app.eventselection

import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Lists the downloaded events. The layout holds EventSelectionFragment in a <fragment> tag, which
 * inflates its view without a container.
 */
class EventSelectionActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Select Event"
        setContentView(R.layout.activity_event_selection)
    }
}
