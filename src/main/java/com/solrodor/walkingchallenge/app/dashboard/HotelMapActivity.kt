/*
 * Opens the hotel map screen: onCreate lets the base activity run first, then inflates
 * activity_hotel_map and takes the title from a string resource.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Hosts HotelMapActivityFragment, which is declared in the layout.
 */
class HotelMapActivity : ThemeableActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_map)
        setTitle(R.string.features_hotels)
    }
}
