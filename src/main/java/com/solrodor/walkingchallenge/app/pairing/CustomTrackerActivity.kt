/*
 * Opens the custom tracker pairing screen and titles it from the theme's bracelet title. It reads
 * the ResetTrackerOnPair extra, which is false when absent, and passes it to a new
 * CustomTrackerActivityFragment. That fragment is added only on first creation; after recreation
 * the restored fragment is used instead.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.os.Bundle
import android.util.Log

import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R

class CustomTrackerActivity : BluetoothActivity() {

  companion object {
    private var TAG = "CustomTrackerActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupTitle()
    // allow our navigation to set resetTracker
    val resetTrackerOnPair = intent.getBooleanExtra("ResetTrackerOnPair", false)
    Log.v(TAG, "starting activity, resetTrackerOnPair = $resetTrackerOnPair")
    val fragment = CustomTrackerActivityFragment()
    fragment.isResetTrackerOnPair = resetTrackerOnPair
    setContentView(R.layout.activity_pair)
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .add(R.id.container, fragment)
        .commit()
    }
  }

  private fun setupTitle() {
    val title = ThemeService(this).getCurrentTheme().braceletTitle
    // For example, "Spark" gives "Spark Tracker", and a null title gives "Pair Tracker".
    val activityTitle = if (title != null) title + " Tracker" else "Pair Tracker"
    setTitle(activityTitle)
  }

}
