/*
 * Scans for nearby Bluetooth trackers, shows them in a list and pairs with the one the user taps.
 * onCreateView drops any active tracker and wires up the list, pull-to-refresh and a DeviceCentral
 * whose delegate records each found device in discoveredDevices. The visible list is rebuilt from
 * that map only by takeDiscoveredSnapshot, which runs once from the timer posted in onStart and
 * again on each pull-to-refresh. A tap stops scanning, connects, registers the device through
 * DeviceService, then either resets the band and waits in waitForReset or goes straight to the
 * dashboard.
 */
package com.solrodor.walkingchallenge.app.pairing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceCentral
import com.solrodor.devices.DeviceCentralDelegate
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.ScanFailReason
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity

import java.util.Date
import java.util.HashMap

class CustomTrackerActivityFragment : ThemeableFragment() {

    /**
     * Holds the reset dialog created in waitForReset; the pairing dialog in the click handler is a
     * separate local that shadows this field.
     */
    private var progress: Dialogs.Progress? = null
    private var swipeContainer: SwipeRefreshLayout? = null

    private var adapter: ArrayAdapter<ConnectedDevice>? = null
    /**
     * Keyed by device name, so a later device reporting the same name replaces the earlier entry;
     * entries are never removed, only filtered when copied into the adapter.
     */
    private val discoveredDevices = HashMap<String, ConnectedDevice>()

    /**
     * When true, a successful connect is followed by a band reset and a reconnect before the
     * dashboard opens; when false the dashboard opens right after the connect.
     */
    var isResetTrackerOnPair = true

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_pair, container, false)
        // Without a BluetoothActivity host the bare layout is returned and no adapter, list
        // handlers or central are set up.
        val activity = bluetoothActivity ?: return root

        //If the user enters this activity from the dashboard then the bracelet she was using is still in
        //active state. This will close that connection.
        val connectedTracker = DeviceManager.getInstance(activity).active

        if (connectedTracker != null) {
            connectedTracker.disconnect()
        }

        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)

        val list = root.findViewById(R.id.deviceList) as ListView
        list.adapter = adapter
        list.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedDevice = adapter!!.getItem(position)!!
            Log.i(TAG, "Selected device " + selectedDevice)

            // Halts scanning and any pending snapshot so the list and radio stay still while
            // pairing runs.
            stopScan()

            // The chosen device is disconnected before it becomes active, so connectIfNeeded
            // starts from a disconnected device.
            selectedDevice.disconnect()

            DeviceManager.getInstance(activity).active = selectedDevice

            val progress = Dialogs.Progress().setProgressTitle("Pairing with Tracker " + selectedDevice.name)
            progress.show(
                    parentFragmentManager,
                    "PAIR_PROGRESS"
            )

            DeviceManager.getInstance(activity).connectIfNeeded(object : DeviceManager.ConnectCallback {
                override fun connectSuccess(device: ConnectedDevice) {
                    // Callbacks can arrive after the fragment has left its activity; in that case
                    // nothing is registered.
                    if (lifecycleActivity == null) return
                    val service = DeviceService(lifecycleActivity!!)

                    // The pairing is stored locally first, then pushed to the server.
                    service.newPairedDevice(selectedDevice.name, selectedDevice.address)
                    service.syncPairedDeviceWithServer()

                    Log.v(TAG, "connection after pair is successful")

                    if (isResetTrackerOnPair) {

                        Log.v(TAG, "band reset requested")
                        val resetService = StepTrackerService(bluetoothActivity)
                        resetService.setServiceDelegate(object : ServiceDelegate {
                            override fun serviceFinished(service: AbstractService) {
                                lifecycleActivity?.runOnUiThread {
                                    progress.dismiss()
                                    // The pairing dialog closes only once the reset service
                                    // reports success, and the reset dialog then takes over.
                                    waitForReset(device)
                                }
                            }

                            override fun serviceFailed(service: AbstractService, message: String) {
                                lifecycleActivity?.runOnUiThread {
                                    selectedDevice.disconnect();
                                    progress.dismiss()
                                }
                            }

                            override fun serviceProgress(service: AbstractService, progress: Int) {
                            }
                        })

                        Log.d(TAG, "performing band reset")
                        resetService.resetBand()
                    } else {
                        Log.v(TAG, "band reset not needed")
                        lifecycleActivity?.runOnUiThread {
                            // dismissAllowingStateLoss does not throw if the activity state has
                            // already been saved.
                            progress.dismissAllowingStateLoss()
                            gotoDashboard()
                        }
                    }
                }

                override fun connectProgress(device: ConnectedDevice?, message: String) {
                    lifecycleActivity?.runOnUiThread { progress.setProgressTitle(message) }
                }

                override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                    lifecycleActivity?.runOnUiThread {
                        progress.dismissAllowingStateLoss()
                        // After a failed connect, scanning restarts so the user can pick again,
                        // but the snapshot timer is not posted again.
                        central!!.startScan(false)
                    }
                }
            })
        }

        swipeContainer = root.findViewById(R.id.swipeContainer) as SwipeRefreshLayout?
        if (null != swipeContainer) {
            // Setup refresh listener which triggers new data loading
            swipeContainer!!.setOnRefreshListener {
                Log.v(TAG, "pull to refresh activated")
                // The snapshot runs synchronously, so the spinner can be cleared right after it.
                takeDiscoveredSnapshot()

                swipeContainer!!.isRefreshing = false
            }
            // Configure the refreshing colors
            swipeContainer!!.setColorSchemeResources(
                    R.color.heka_secondary_color,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            )
        }


        val themeService = ThemeService(activity)
        val stepSourceSet = themeService.currentTheme.stepSourceSet

        central = DeviceCentral(activity, null, stepSourceSet)
        central!!.setDelegate(object : DeviceCentralDelegate {
            override fun deviceFound(central: DeviceCentral, device: ConnectedDevice) {
                lifecycleActivity?.runOnUiThread {
                    Log.i(TAG, "Adding device with name " + device.name)
                    // Only the map changes here; the list shows the device at the next snapshot.
                    discoveredDevices[device.name] = device
                }
            }

            override fun deviceScanFailed(central: DeviceCentral, reason: ScanFailReason, message: String) {

            }
        })

        // Runs the snapshot timer on the main thread, where the adapter must be touched.
        timerHandler = Handler(Looper.getMainLooper())

        handleBranding(root)

        return root
    }

    /**
     * Pauses the scan, replaces the adapter contents with every device in the map, drops those not
     * seen within STALE_TIME_MS, sorts by proximity and resumes scanning.
     */
    private fun takeDiscoveredSnapshot() {
        central?.stopScan()

        adapter?.let {
            it.clear()
            it.addAll(discoveredDevices.values)
            removeStaleDevices(it)
            sortByProximity(it)
        }

        central?.startScan(false)
    }

    private fun handleBranding(rootView: View) {
        // Hide footer branding if theme doesn't include footer image url
        if (currentTheme?.brandingFooterImageURL == null) {
            rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
        }


        // Show custom tracker image if theme includes a custom image
        if (currentTheme != null && currentTheme!!.braceletImage != null)
            ImageHelper.loadImagefromUrl(lifecycleActivity, currentTheme!!.braceletImageURL, rootView.findViewById(R.id.braceletView) as ImageView)


        // Show custom tracker title if theme includes a custom title
        currentTheme?.braceletTitle?.let { title ->
            val braceletTitle = rootView.findViewById<TextView>(R.id.braceletTitle)
            // A theme title such as "Blue" is shown as "Blue Tracker".
            braceletTitle.text = "$title Tracker"
        }
    }

    private var central: DeviceCentral? = null
    private var timerHandler: Handler? = null
    private var timer: Runnable? = null

    override fun onStart() {
        super.onStart()

        Log.i(TAG, "Pair Activity On Start")


        // Each start begins with an empty list while the map keeps earlier finds, so earlier
        // devices reappear at the next snapshot if they are still fresh.
        adapter!!.clear()
        timer = Runnable {
            takeDiscoveredSnapshot()
        }


        // Scanning and the single delayed snapshot happen only when Bluetooth is on; the snapshot
        // fires once, 5000 ms later, and does not reschedule itself.
        bluetoothActivity?.checkBluetoothEnabled { isEnabled, adapter ->
            if (isEnabled) {
                central!!.startScan(false)
                timerHandler!!.postDelayed(timer!!, REFRESH_TIME_MS.toLong())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the radio scan and cancels a snapshot that has not yet run.
        stopScan()
    }

    private fun stopScan() {
        central?.stopScan()

        timerHandler?.removeCallbacks(timer!!)
    }

    /**
     * Null whenever the host activity is missing or is not a BluetoothActivity.
     */
    val bluetoothActivity: BluetoothActivity?
        get() = lifecycleActivity as? BluetoothActivity

    /**
     * The host is finished after the dashboard starts, so Back does not return to pairing.
     */
    fun gotoDashboard() {
        if (lifecycleActivity == null) return
        central?.stopScan()
        val intent = Intent(lifecycleActivity, DashboardActivity::class.java)
        startActivity(intent)
        lifecycleActivity?.finish()
    }

    /**
     * Shows the reset dialog, then after 10 s disconnects and reconnects the band, with a 60 s
     * timeout that closes the dialog and disconnects. For example, if the reconnect callback fires
     * at 14 s, the timeout is cancelled and the dashboard opens; if it never fires, the 60 s
     * runnable cleans up instead.
     */
    fun waitForReset(band: ConnectedDevice) {
        Log.v(TAG, "waiting for band to reset")

        if (lifecycleActivity == null) return

        progress = Dialogs.Progress()
                .setProgressTitle("Initializing tracker " + band.name)
        progress?.show(
                parentFragmentManager,
                "RESET_PROGRESS"
        )

        lifecycleActivity?.runOnUiThread{
            // The timeout is posted on this handler so removeCallbacks on the same handler can
            // cancel it; the reconnect uses a separate handler.
            val mainHandler = Handler(Looper.getMainLooper())
            val failedRunnable = Runnable {
                Log.v(TAG, "band reset failed")
                // Errors from dismissing or disconnecting are logged rather than thrown, so a late
                // timeout cannot crash the app.
                try{
                    progress?.dismiss()
                    band.disconnect()
                } catch (e:Exception) {
                    Log.e(TAG, e.message, e);
                }
            }

            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                Log.v(TAG, "trying connect with band after reset")
                band.disconnect()
                // The callback argument is ignored, so any call of this callback is treated as a
                // successful reset.
                band.connect { _ ->
                    Log.v(TAG, "band reset success")
                    try {
                        progress?.dismiss()
                    } catch (e:Exception) {
                        Log.e(TAG, e.message, e);
                    }
                    mainHandler.removeCallbacks(failedRunnable)
                    gotoDashboard()
                }
            }, 10000L)

            mainHandler.postDelayed(failedRunnable, 60000L)
        }

    }

    // ############## Helpers ############## //

    private fun sortByProximity(adapter: ArrayAdapter<ConnectedDevice>) {
        // Sorts in descending order: proximity 5 is listed before proximity 2.
        adapter.sort { lhs, rhs -> rhs.proximity.compareTo(lhs.proximity) }
    }

    /**
     * Removes devices whose last sighting is older than STALE_TIME_MS; for example, one seen 130
     * 000 ms ago is removed and one seen 90 000 ms ago stays.
     */
    private fun removeStaleDevices(adapter: ArrayAdapter<ConnectedDevice>) {
        val now = Date().time
        val itemsToRemove = mutableListOf<ConnectedDevice>()

        val count = adapter.count
        if (count > 0) {
            for (i in 0..(count - 1)) {
                val currDevice = adapter.getItem(i)!!
                val ageMilliseconds = now - currDevice.timeLastSeen!!.time
                if (ageMilliseconds > STALE_TIME_MS) {
                    itemsToRemove.add(currDevice)
                }
            }
        }

        // Removal happens after the scan loop so that indices do not shift while getItem(i) is
        // still being read.
        for (item in itemsToRemove) {
            adapter.remove(item)
        }
    }


    companion object {
        /**
         * Delay between starting a scan in onStart and the first snapshot of found devices.
         */
        private const val REFRESH_TIME_MS = 5000
        private const val STALE_TIME_MS: Long = 120000 //2Min

        @JvmField
        var TAG = CustomTrackerActivityFragment::class.java.simpleName
    }
}
