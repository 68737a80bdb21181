/*
 * Shows the activity_personal_tracker layout and offers a Skip menu item that opens the dashboard
 * without pairing. The selection fragment stores the device being paired in pairingDevice before
 * it connects a Garmin or phone tracker. When the Garmin connect request returns RESULT_OK, this
 * activity resumes that device's pending connection handler. Permission results are only logged
 * and then passed to BluetoothActivity.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.Garmin
import com.solrodor.devices.ServerConnectedTracker
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity

class ChooseTrackerActivity : BluetoothActivity() {

  companion object {
    protected var TAG = "ChooseTrackerActivity"
  }

  // used during onActivityResult
  var pairingDevice: ConnectedDevice? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_personal_tracker)
  }

  override fun onActivityResult(requestCode: Int,
                                resultCode: Int,
                                data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    Log.d(TAG, "Called onActivityResult(), requestCode: "
      + requestCode + ", resultCode: "
      + resultCode)
    // Only Garmin.CONNECT_REQUEST is handled, and only after super has seen the result; other
    // request codes are ignored here.
    when(requestCode) {
      Garmin.CONNECT_REQUEST -> {
        if (this.pairingDevice != null
          && this.pairingDevice is ServerConnectedTracker) {
          // A cancelled or failed result leaves the pending handler uncalled, so the connection is
          // not completed.
          if (resultCode == Activity.RESULT_OK) {
            Log.v(TAG, "Calling callPendingConnectHandler() device: "
              + this.pairingDevice!!.name)
            (this.pairingDevice as ServerConnectedTracker).callPendingConnectionHandler()
          }
        }
      }
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<out String>,
                                          grantResults: IntArray) {
    Log.d(TAG, "Called onRequestPermissionResult(), requestCode " + requestCode)
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_pair, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    // Skip opens the dashboard but does not finish this activity, so Back returns to tracker
    // selection.
    if (id == R.id.action_skip) {
      Log.d(TAG, "Skip action")
      val intent = Intent(this, DashboardActivity::class.java)
      startActivity(intent)
    } else {
      // Unknown items are logged and still passed to super below.
      Log.wtf(TAG, "Unanticipated menu action")
    }
    return super.onOptionsItemSelected(item)
  }
}
