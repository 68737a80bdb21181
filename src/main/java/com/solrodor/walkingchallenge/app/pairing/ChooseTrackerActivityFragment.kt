/*
 * Builds the tracker-selection screen, where each option's icon and label share one click
 * listener. Most listeners first remove the current pairing through DeviceService and then start
 * connecting a specific tracker. Each listener that connects passes a fresh AfterDeviceConnected.
 * On a non-null device it makes that device active in DeviceManager, records and syncs it through
 * DeviceService, then opens the dashboard and finishes the host. For Garmin and phone trackers the
 * device is also stored on ChooseTrackerActivity, so its onActivityResult can complete a Garmin
 * connection. Which options are visible depends on phone support, the mock flag and the current
 * theme, which also supplies branding.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceConnectionHandler
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.Garmin
import com.solrodor.devices.PhoneStepTracker
import com.solrodor.devices.Fitbit
import com.solrodor.devices.mock.MockTracker
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.device.DeviceService
import com.solrodor.services.device.StepSource
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity

class ChooseTrackerActivityFragment : ThemeableFragment() {

  companion object {

    private var TAG = "ChooseTrackerActivityFragment"

    /**
     * Runs one ping to google.com and is true only if the process exits with code 0; any exception
     * gives false. waitFor blocks the calling thread until ping exits, and a click listener reads
     * it on each click.
     */
    val canConnectToGoogle: Boolean
      get() = try {
        val process = Runtime.getRuntime().exec("ping -c 1 google.com")
        process.waitFor() == 0
      } catch (e: Exception) {
        false
      }

  }

  /**
   * A null activity yields null; a non-null host that is not a BluetoothActivity makes this cast
   * throw.
   */
  private val bluetoothActivity: BluetoothActivity?
    get() = lifecycleActivity as BluetoothActivity?

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    val rootView = inflater.inflate(R.layout.fragment_personal_tracker,
      container,
      false)

    bindListener(rootView,
      R.id.phoneIcon,
      R.id.phoneLabel,
      phoneClickListener(AfterDeviceConnected()))
    bindListener(rootView,
      R.id.fitIcon,
      R.id.fitLabel,
      googleFitClickListener(AfterDeviceConnected()))
    bindListener(rootView,
      R.id.fitbitIcon,
      R.id.fitbitLabel,
      fitbitClickListener(AfterDeviceConnected()))
    bindListener(rootView,
      R.id.mockFitbitIcon,
      R.id.mockFitbitLabel,
      mockFitbitClickListener(AfterDeviceConnected()))
    bindListener(rootView,
      R.id.garminIcon,
      R.id.garminLabel,
      garminClickListener(AfterDeviceConnected()))
    bindListener(rootView,
      R.id.customTrackerIcon,
      R.id.customTrackerLabel,
      customTrackerClickListener())
    // The sign-in button is hidden but still gets the Google Fit listener.
    bindGoogleSigninButton(rootView)

    // Visibility runs after binding, so hidden options keep their listeners but cannot be tapped.
    determineVisibilities(rootView)
    handleBranding(rootView)

    return rootView
  }

  private fun garminClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
    return View.OnClickListener {
      view -> Log.v(TAG, "Garmin tracker selected")
        // The old pairing is removed before the Garmin disconnect and reconnect cycle starts.
        unpair()
        val garmin = Garmin(lifecycleActivity as Activity)
        // connect is only issued from the disconnect callback, so it never runs before the
        // disconnect completes; a null device there stops the flow.
        garmin.disconnect(
          object: DeviceConnectionHandler {
            override fun onComplete(device: ConnectedDevice?) {
              device ?: return
              (lifecycleActivity as? ChooseTrackerActivity)?.apply {
                pairingDevice = device
              }
              // The device is stored on the host before connecting, so ChooseTrackerActivity can
              // resume the pending handler when Garmin.CONNECT_REQUEST returns.
              garmin.connect(afterDeviceConnected, true)
            }
          }
        )
    }
  }

  private fun mockFitbitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
    return View.OnClickListener { view ->
      Log.v(TAG, "Mock Fitbit tracker selected")
      unpair()
      MockTracker(lifecycleActivity as Activity).connect(afterDeviceConnected)
    }
  }

  private fun fitbitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
    return View.OnClickListener { view ->
      Log.v(TAG, "Fitbit tracker selected")
      unpair()
      // Nothing connects until the user presses OK; Cancel leaves the device unpaired and does
      // nothing else.
      val dialog = Dialogs.OkDialog()
        .setMessage("Important", "Please sync your steps to your Fitbit app before pairing your Fitbit data to this Challenge app")
      dialog.setDelegate(object : Dialogs.DialogDelegate {
        override fun onOk() {
          val fitbit = Fitbit(lifecycleActivity as Activity)
          // Stored Fitbit state is forgotten before connecting, so each pairing starts fresh.
          fitbit.forget()
          fitbit.connect(afterDeviceConnected)
        }

        override fun onCancel() {
        }
      })
      dialog.show(requireFragmentManager(),"WARNING")
    }
  }

  private fun googleFitClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
    return View.OnClickListener { view ->
      if (canConnectToGoogle) {
        Log.v(TAG, "Google Fit tracker selected")
        unpair()
        Log.v(TAG, "Tracker Unpair Completed")
      } else {
        val dialog = Dialogs.ErrorDialog()
          .setErrorMessage("Network Issue", "Your phone cannot connect to the internet", false)
        dialog.setDelegate(object : Dialogs.DialogDelegate {
          override fun onOk() {
            // nothing to do
          }

          override fun onCancel() {
            // nothing to do
          }
        })
        dialog.show(requireFragmentManager(),"WARNING")
      }
    }
  }

  private fun phoneClickListener(afterDeviceConnected: DeviceConnectionHandler): View.OnClickListener {
    return View.OnClickListener { view ->
      Log.v(TAG, "Phone tracker selected")
      unpair()
      // The hard cast below requires ChooseTrackerActivity as host; any other activity throws.
      val device = PhoneStepTracker.getInstance(lifecycleActivity as Activity)
      (lifecycleActivity as ChooseTrackerActivity).pairingDevice = device
      device.connect(afterDeviceConnected)
    }
  }

  private fun customTrackerClickListener(): View.OnClickListener {
    return View.OnClickListener { view ->
      Log.v(TAG, "Custom tracker selected")
      gotoCustomTracker()
    }
  }

  private fun gotoCustomTracker() {
    // No ResetTrackerOnPair extra is added, so CustomTrackerActivity reads its default of false.
    val intent = Intent(context, CustomTrackerActivity::class.java)
    startActivity(intent)
  }

  private fun determineVisibilities(rootView: View) {
    // Without a theme the method returns at once, so every option, including Fit, Garmin and
    // Fitbit, stays visible.
    val theme = currentTheme ?: return
    val stepSourceSet = theme.stepSourceSet

    if (!PhoneStepTracker.isAvailable(requireContext())) {
      rootView.findViewById<View>(R.id.phoneIcon).visibility = View.GONE
      rootView.findViewById<View>(R.id.phoneLabel).visibility = View.GONE
    }

    // Once a theme exists, Google Fit, Garmin and Fitbit are always hidden, whatever its step
    // sources are.
    rootView.findViewById<View>(R.id.fitIcon).visibility = View.GONE
    rootView.findViewById<View>(R.id.fitLabel).visibility = View.GONE
    if (!MyApp.enableMockTracker) {
      rootView.findViewById<View>(R.id.mockFitbitIcon).visibility = View.GONE
      rootView.findViewById<View>(R.id.mockFitbitLabel).visibility = View.GONE
    }
    rootView.findViewById<View>(R.id.garminIcon).visibility = View.GONE
    rootView.findViewById<View>(R.id.garminLabel).visibility = View.GONE
    rootView.findViewById<View>(R.id.fitbitIcon).visibility = View.GONE
    rootView.findViewById<View>(R.id.fitbitLabel).visibility = View.GONE

    // hide custom tracker label and button if no custom trackers enabled
    if (!stepSourceSet.contains(StepSource.SPARKBAND)
      && !stepSourceSet.contains(StepSource.FITPOLO)) {
      // The custom option stays visible if the theme lists either SPARKBAND or FITPOLO.
      rootView.findViewById<View>(R.id.customTrackerIcon).visibility = View.GONE
      rootView.findViewById<View>(R.id.customTrackerLabel).visibility = View.GONE
    }

  }

  private fun handleBranding(rootView: View) {
    // The presence check uses braceletImage, but the image is loaded from braceletImageURL.
    if (currentTheme?.braceletImage != null) {
      val imageView = rootView.findViewById<ImageView>(R.id.customTrackerIcon)
      if (imageView != null) {
        ImageHelper.loadImagefromUrl(lifecycleActivity as Context,
          currentTheme!!.braceletImageURL,
          imageView)
      }
    }
    if (currentTheme?.braceletTitle != null) {
      val label = rootView.findViewById<TextView>(R.id.customTrackerLabel)
      // For example, a bracelet title of "Spark" shows "Spark Tracker".
      label.text = currentTheme?.braceletTitle.toString() + " Tracker"
    }
    // The footer is hidden when the footer image is null or blank.
    if (currentTheme?.brandingFooterImage == null || currentTheme?.brandingFooterImage.isNullOrBlank()) {
      rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
    }
  }

  private fun bindListener(rootView: View, iconId: Int, labelId: Int, listener: View.OnClickListener) {
    rootView.findViewById<View>(iconId).setOnClickListener(listener)
    rootView.findViewById<View>(labelId).setOnClickListener(listener)
  }

  private fun bindGoogleSigninButton(rootView: View) {
    rootView.findViewById<ImageButton>(R.id.googleSigninButton)
      .visibility = View.GONE
    (rootView.findViewById(R.id.googleSigninButton) as ImageButton)
      .setOnClickListener(googleFitClickListener(AfterDeviceConnected()))
  }

  private fun gotoDashboard() {
    val intent = Intent(context, DashboardActivity::class.java)
    startActivity(intent)
    // Finishing the host keeps Back from returning to tracker selection after a successful
    // pairing.
    requireActivity().finish()
  }

  private fun unpair() {
    // A new DeviceService is created for every call and is not kept.
    val service = DeviceService(lifecycleActivity as Context)
    service.unpairDevice()
  }

  private fun recordNewPairedDevice(device: ConnectedDevice) {
    DeviceService(lifecycleActivity as Context).apply {
      // Only the device name is stored, with null for the second argument, and the sync runs right
      // after it.
      this.newPairedDevice(device.name, null)
      this.syncPairedDeviceWithServer()
    }
  }

  //
  // inner class for callback specific to this fragment
  //

  inner class AfterDeviceConnected : DeviceConnectionHandler {
    /**
     * Runs when a tracker connection completes; a null device is logged and ignored.
     */
    override fun onComplete(device: ConnectedDevice?) {
      Log.v(TAG, "Device connected: " + device?.name)
      if (device == null) return
      val activity = bluetoothActivity
      // If the fragment is detached, the device is neither activated nor recorded, and no
      // navigation happens.
      if (activity != null) {
        DeviceManager.getInstance(activity).active = device
        recordNewPairedDevice(device)
        gotoDashboard()
      }
    }

  }

}
