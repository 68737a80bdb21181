/*
 * Drives the dashboard screen: it wires a step tracker service's progress, finish and failure
 * callbacks to a sync progress bar and message, and starts a sync by connecting through
 * DeviceManager and then asking the band service to extract step history on the IO dispatcher.
 * When that service finishes, the fragment synchronizes time, rebuilds the daily steps pager and
 * history graph from step sums read through StepsBlockService, refreshes battery state, uploads
 * unsynchronized step blocks and tickets, and shows the last sync time. The extractInProgress flag
 * is shared by these paths so a second sync request is ignored until a finish, failure or
 * connection failure clears it. A one-minute ticker, consumed only between onStart and onStop,
 * re-checks battery power when the active device is battery powered. The current page and current
 * sums live in the activity-scoped view model, so other fragments of the same activity see them.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TabHost
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.solrodor.devices.BatteryPowered
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceManager
import com.solrodor.devices.DeviceRegistry
import com.solrodor.devices.ScanFailReason
import com.solrodor.devices.SparkBand
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.Formatters
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.AbstractService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.sparkband.StepTrackerService
import com.solrodor.services.stepsblock.StepSums
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.FragmentDashboardBinding
import com.solrodor.walkingchallenge.app.history.HistoryListFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Retained fragment: fields such as pageAdapter and extractInProgress survive configuration
 * changes, while every view reference is reassigned in onCreateView.
 */
class DashboardActivityFragment : ThemeableFragment() {

    /**
     * Scoped to the activity, so it holds the device and band services, current page and current
     * sums for all fragments of that activity.
     */
    private val viewModel: DashboardActivityViewModel by activityViewModels()
    private var topPanel: View? = null
    /**
     * Assigned from outside; extractBatteryStatus reads its isSyncing flag, and serviceFailed
     * tells it to stop showing sync status.
     */
    var activeTodayFragment: DailyStepsFragment? = null
    private var historyListFragment: HistoryListFragment? = null
    private var pageAdapter: DailyStepsPageAdapter? = null
    private var tabHost: TabHost? = null
    /**
     * Internal so the sync callbacks and the other internal methods can update the bar and message
     * text.
     */
    internal var syncProgress: ProgressBar? = null
    internal var syncMessage: TextView? = null
    /**
     * Holds only the most recently started animator.
     */
    private var progressAnimator: ObjectAnimator? = null
    private var trackerImage: ImageView? = null
    /**
     * The initial delay of 0 makes the first tick arrive at once and then every 60 s. The ticker
     * is created with the fragment and cancelled when it is destroyed, so ticks are only consumed
     * while the loop launched in onStart, and cancelled in onStop, is receiving.
     */
    private val batteryTicker = ticker(BATTERY_STATUS_REFRESH_MS, 0)
    private var batteryJob: Job? = null
    private var batteryvalue: ProgressBar? = null
    private var batterylabel: TextView? = null
    private var viewPager: ViewPager? = null
    private var graphFragment: HistoryGraphFragment? = null
    /**
     * Null when the host is detached or not a BluetoothActivity; every DeviceManager path then
     * does nothing.
     */
    private val bluetoothActivity: BluetoothActivity?
        get() = lifecycleActivity as? BluetoothActivity
    private lateinit var binding: FragmentDashboardBinding

    /**
     * True from the moment extractStepHistory starts connecting until the finish, failure or
     * connect-fail path clears it.
     */
    internal var extractInProgress: Boolean = false

    fun setHistoryListFragment(historyListFragment: HistoryListFragment) {
        Log.v(TAG, "setHistoryListFragment")
        this.historyListFragment = historyListFragment
    }

    internal fun setGraphFragment(graphFragment: HistoryGraphFragment) {
        Log.v(TAG, "setGraphFragment")
        this.graphFragment = graphFragment
    }

    override// Inflate the layout for this fragment
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.v(TAG, "onCreateView")

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false)

        binding.viewmodel = viewModel
        // Ties data-binding observation to the view's lifecycle rather than to the retained
        // fragment, which outlives its views.
        binding.lifecycleOwner = viewLifecycleOwner
        val contentView = binding.root

        // Without an activity the bound view is returned bare, with no widgets, services or
        // listeners set up.
        if (lifecycleActivity == null) {
            return contentView
        }

        trackerImage = contentView.findViewById<View>(R.id.trackerImage) as ImageView?
        updateTrackerIcon()

        topPanel = contentView.findViewById(R.id.topPanel)

        syncMessage = contentView.findViewById<View>(R.id.syncMessage) as TextView?
        syncProgress = contentView.findViewById(R.id.syncProgress)
        syncProgress?.let { themeWidget(it) }

        // Fresh services are set on each onCreateView, so after a configuration change the band
        // service works with the current activity.
        viewModel.setDeviceService(DeviceService(MyApp.applicationContext()))
        viewModel.setBandService(StepTrackerService(bluetoothActivity))

        val service = viewModel.getBandService()
        if (service != null) {
            // extractStepHistory runs on the IO dispatcher, so each callback posts its view work
            // to the main dispatcher.
            service.setServiceDelegate(object : ServiceDelegate {
                override fun serviceProgress(service: AbstractService, progress: Int) {
                    Log.v(TAG, "serviceProgress")
                    lifecycleScope.launch(Dispatchers.Main) {
                        animateSyncProgress(progress)
                    }
                }

                // Order: time sync, a 2 s wait, pages from the newly stored blocks, battery,
                // server upload, bar reset, then the flag is cleared, so a tap during this
                // sequence is still ignored.
                override fun serviceFinished(service: AbstractService) {
                    Log.v(TAG, "serviceFinished")
                    lifecycleScope.launch(Dispatchers.Main) {
                        viewModel.getBandService()?.synchronizeTime()

                        delay(2000)

                        presentStepHistory()

                        if (probeBatteryPoweredTracker() != null) {
                            presentBatteryPower()
                        }

                        syncStepsWithServer()

                        animateSyncProgress(0)

                        extractInProgress = false

                        presentLastSync()
                    }
                }

                // Failure resets the bar and flag without presenting history, so the next tap or
                // onStart can retry.
                override fun serviceFailed(service: AbstractService, message: String) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        activeTodayFragment?.showSyncStatus(false)
                        syncProgress?.progress = 0
                        extractInProgress = false
                    }
                }
            })
        }

        val pager = contentView.findViewById<View>(R.id.pager) as ViewPager?
        viewPager = pager
        // A kept adapter still pages with the destroyed activity's fragment manager, so the new
        // view gets one on this activity's.
        pageAdapter = pageAdapter?.let { DailyStepsPageAdapter(requireActivity().supportFragmentManager) }
        if (pager != null) {
            // Saving the position lets presentStepHistory restore the same page when sums are
            // unchanged, and the graph highlights that day.
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    Log.v(TAG, "saving current item to $position")
                    viewModel.setCurrentItem(position)

                    lifecycleScope.launch(Dispatchers.Main) {
                        graphFragment?.highlightAndShow(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }

        batterylabel = contentView.findViewById<View>(R.id.batteryLabel) as TextView?
        batteryvalue = contentView.findViewById<View>(R.id.batteryValue) as ProgressBar?
        batteryvalue?.let { themeWidget(it) }

        tabHost = contentView.findViewById<View>(R.id.tabHost) as TabHost? // The activity TabHost
        tabHost!!.setup()

        var spec: TabHost.TabSpec // Reusable TabSpec for each tab

        spec = tabHost!!.newTabSpec("Tab One")
        spec.setContent(R.id.tab1)
        spec.setIndicator("Trend")
        tabHost!!.addTab(spec)

        spec = tabHost!!.newTabSpec("Tab Two")
        spec.setContent(R.id.tab2)
        spec.setIndicator("List")
        tabHost!!.addTab(spec)

        contentView.findViewById<View>(R.id.tabHost)?.let { themeWidget(it) }

        // A tap on the top panel starts a manual sync, subject to the extractInProgress guard.
        topPanel?.setOnClickListener {
            extractStepHistory()
        }

        // The retained instance keeps its fields across configuration changes, while views and
        // the page adapter are set up again on each onCreateView.
        setRetainInstance(true)

        return contentView
    }

    /**
     * Animates the bar's progress property from its current value to the target over 1 s; a sync
     * typically moves it to 10 on start, 20 on connect, then service values, then back to 0.
     */
    fun animateSyncProgress(progress: Int) {
        syncProgress?.let {
            progressAnimator = ObjectAnimator.ofInt(it, "progress", it.progress, progress)
            progressAnimator?.duration = 1000
            progressAnimator?.start()
        }
    }

    /**
     * The battery loop is started only if the active device is battery powered at this moment;
     * otherwise the battery views are hidden. An automatic sync follows 1 s after the displays are
     * refreshed.
     */
    override fun onStart() {
        Log.v(TAG, "onStart")
        super.onStart()

        if (probeBatteryPoweredTracker() != null) {
            batterylabel?.visibility = View.VISIBLE
            batteryvalue?.visibility = View.VISIBLE

            batteryJob = lifecycleScope.launch(Dispatchers.Main) {
                for (event in batteryTicker) {
                    presentBatteryPower()
                }
            }
        }
        else {
            batterylabel?.visibility = View.GONE
            batteryvalue?.visibility = View.GONE
        }

        updateTrackerIcon()
        presentLastSync()
        presentStepHistory()

        lifecycleScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                extractStepHistory()
            }
        }
    }

    override fun onStop() {
        batteryJob?.cancel()
        super.onStop()
    }

    override fun onDestroy() {
        batteryTicker.cancel()
        super.onDestroy()
    }

    /**
     * Registers with the host only when it is a DashboardActivity; for any other host the safe
     * cast yields null and nothing is called.
     */
    override fun onAttach(context: Context) {
        Log.v(TAG, "onAttach")
        super.onAttach(context)
        try {
            (lifecycleActivity as? DashboardActivity)?.onMainFragmentAttach(this)
        } catch (e: ClassCastException) {
            throw ClassCastException(lifecycleActivity?.toString() + " must implement OnFragmentInteractionListener")
        }

    }

    /**
     * Returns at once while a sync runs; without a BluetoothActivity it also returns, leaving the
     * flag untouched. The actual extraction result arrives through the delegate set in
     * onCreateView.
     */
    internal fun extractStepHistory() {
        Log.v(TAG, "extractStepHistory")

        if (extractInProgress) {
            Log.i(TAG, "Syncing already in progress")
            return
        }

        val activity = bluetoothActivity
        if (activity != null) {
            // Set before connecting so repeated taps and the onStart sync return early until this
            // attempt ends.
            extractInProgress = true

            lifecycleScope.launch(Dispatchers.Main) {
                syncMessage?.text = getString(R.string.syncing_message)
                animateSyncProgress(10)
            }

            DeviceManager.getInstance(activity).connectIfNeeded(object : DeviceManager.ConnectCallback {
                override fun connectSuccess(device: ConnectedDevice) {
                    Log.v(TAG, "connectSuccess")
                    lifecycleScope.launch {
                        withContext(Dispatchers.Main) {
                            animateSyncProgress(20)
                        }
                        // After connecting, waits 2.5 s before extraction, which runs on the IO
                        // dispatcher.
                        delay(2500)
                        withContext(Dispatchers.IO) {
                            viewModel.getBandService()?.extractStepHistory()
                        }
                    }
                }

                override fun connectProgress(device: ConnectedDevice?, message: String) {

                    lifecycleScope.launch(Dispatchers.Main){
                        syncMessage?.text = message
                    }
                }

                override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                    Log.v(TAG, "connectFail")

                    lifecycleScope.launch(Dispatchers.Main) {
                        // Only scan failures of the NOT_RECOGNIZED or NOT_CONFIGURED kind offer to
                        // pair another tracker; every failure then resets the bar, shows the
                        // message and clears the flag.
                        when(reason) {
                            DeviceManager.FailReason.NOT_PAIRED -> {
                            }
                            DeviceManager.FailReason.SCAN_FAIL -> {
                                when(reason.getScanFailReason()) {
                                    ScanFailReason.NOT_RECOGNIZED -> handleNotPaired(
                                        "This tracker cannot be used on this device",
                                        "Pair another?"
                                    )
                                    ScanFailReason.NOT_CONFIGURED -> handleNotPaired(
                                        "This tracker is deprecated",
                                        "Pair another?"
                                    )
                                    else -> {
                                    }
                                }
                            }
                            else -> {
                            }
                        }

                        animateSyncProgress(0)

                        syncMessage?.text = message

                        extractInProgress = false
                    }
                }
            })
        }
    }

    /**
     * Skips reading the battery when no today fragment is set or it reports a sync, so the band is
     * not asked for two things at once; connection failures are only logged.
     */
    private fun extractBatteryStatus() {
        Log.v(TAG, "extract battery status")
        val todayFragment = activeTodayFragment
        if (todayFragment != null && !todayFragment.isSyncing) {
            bluetoothActivity?.let {
                DeviceManager.getInstance(it)
                    .connectIfNeeded(object : DeviceManager.ConnectCallback {
                        override fun connectSuccess(device: ConnectedDevice) {
                            Log.v(TAG, "connect success")
                            viewModel.getBandService()?.extractBatteryStatus()
                        }

                        override fun connectProgress(device: ConnectedDevice?, message: String) {
                            Log.v(TAG, "connect progress $message")
                        }

                        override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                            Log.v(TAG, "connect fail")
                        }
                    })
            }
        } else {
            Log.v(TAG, "Sync in progress, skipping battery status extract")
        }
    }

    /**
     * Defaults cover the no-tracker case; OK opens ChooseTrackerActivity and cancel does nothing.
     */
    internal fun handleNotPaired(
        title: String = "There is no tracker paired",
        message: String = "Pair Tracker?"
    ) {

        lifecycleActivity?.let { activity ->
            val errorDialog = Dialogs.ErrorDialog()
                .setErrorMessage(title, message, true)

            errorDialog.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    lifecycleActivity?.let {
                        activity.startActivity(Intent(it, ChooseTrackerActivity::class.java))
                    }
                }

                override fun onCancel() {

                }
            })

            errorDialog.show(activity.supportFragmentManager, "PAIR_DEVICE")
        }
    }


    /**
     * Runs on the main dispatcher and needs both a BluetoothActivity and the pager; null sums
     * leave the pager as it is.
     */
    internal fun presentStepHistory() {
        Log.v(TAG, "presentStepHistory")

        bluetoothActivity?.let { activity ->
            lifecycleScope.launch(Dispatchers.Main) {

                try {
                    if (viewPager == null) {
                        return@launch
                    }

                    Log.d(TAG, "Step sums changed, refreshing UI")
                    val sums = StepsBlockService(activity).getStepSumsByDay()?.normalize()
                    var recreatePageAdapter = false

                    if (sums == null) {
                        return@launch
                    }

                    // A newly created adapter forces the current item to be reset below, even if
                    // the sums match.
                    if (pageAdapter == null) {
                        Log.v(TAG, "page adapter was null")
                        pageAdapter = DailyStepsPageAdapter(activity.supportFragmentManager)
                        recreatePageAdapter = true
                    }

                    // The adapter is emptied, detached and reattached before it gets the new sums,
                    // so the pager is bound to it when the real data arrives.
                    pageAdapter?.setStepSums(StepSums())

                    try {
                        viewPager?.adapter = null
                    } catch (_: IllegalStateException) {
                        // Detaching the old adapter may fail; carry on with the new one
                    }

                    viewPager?.adapter = pageAdapter

                    pageAdapter?.setStepSums(sums)

                    graphFragment?.setStepSums(sums)

                    // Only reset the current item when sums change or if we recreate the adapter
                    if (viewModel.getCurrentSums() != sums || recreatePageAdapter) {
                        viewModel.setCurrentSums(sums)

                        // Select the last page
                        viewModel.setCurrentItem(pageAdapter!!.count - 1)
                    }

                    val item = viewModel.getCurrentItem()
                    viewPager?.currentItem = item

                    // refresh the list fragment using the new sums
                    historyListFragment?.refresh()

                    graphFragment?.highlightAndShow(viewModel.getCurrentItem())
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Illegal State detected", e)
                }
            }
        }
    }

    /**
     * Uploads step blocks and tickets not yet sent to the server; does nothing without an
     * activity.
     */
    internal fun syncStepsWithServer() {
        Log.v(TAG, "syncStepsWithServer")

        lifecycleActivity?.let {
            StepsBlockService(it).syncUnsynchronizedStepsBlocks()
            TicketService(it).syncUnsynchronizedTickets()
        }
    }

    /**
     * Shows the paired device's last sync date and time, and falls back to the no-steps text when
     * there is no device service, no paired device or no lastSync.
     */
    internal fun presentLastSync() {
        Log.v(TAG, "presentLastSync")

        lifecycleActivity?.let {
            viewModel.getDeviceService()?.getPairedDevice()?.let {
                val lastSync = it.lastSync

                lastSync?.let {
                    syncMessage?.text = "Last steps synced " +
                            Formatters.dateFormatter().format(lastSync) + " " +
                            Formatters.timeFormatter().format(lastSync)
                    // Returns from presentLastSync itself, because let is inline, so the fallback
                    // text below is skipped.
                    return
                }
            }

            Log.v(TAG, "presentLastSync nothing paired")
            syncMessage?.text = "No steps synced yet"
        }

    }

    /**
     * Shows the battery views, asks the band for a new reading when none exists or the last is too
     * old, then lets the view model update its displayed value.
     */
    internal fun presentBatteryPower() {
        Log.v(TAG, "presentBatteryPower")

        lifecycleActivity?.let {
            batterylabel?.visibility = View.VISIBLE
            batteryvalue?.visibility = View.VISIBLE
        } ?: return

        viewModel.getDeviceService()?.let {
            it.getPairedDevice()?.let {
                if (it.lastBatteryUpdate == null) {
                    extractBatteryStatus()
                } else {
                    val now = Date().time
                    val then = it.lastBatteryUpdate!!.time

                    // With a 300000 ms timeout, a reading 240000 ms old is kept and one 360000 ms
                    // old is refreshed; the absolute value also treats a clock moved back as age.
                    if (Math.abs(now - then) > BATTERY_CHECK_TIMEOUT_MS) {
                        Log.v(TAG, "Battery status deemed too old, refreshing battery status")
                        extractBatteryStatus()
                    }
                }
            }
        }

        viewModel.updateBatteryPower()
    }

    /**
     * Returns the active device only when it implements BatteryPowered; null when there is no
     * active device or no BluetoothActivity.
     */
    internal fun probeBatteryPoweredTracker(): BatteryPowered? {
        Log.v(TAG, "presentBatteryPoweredTracker")

        var batteryPoweredDevice: BatteryPowered? = null

        bluetoothActivity?.let {
            val active = DeviceManager.getInstance(it).active

            if (active != null) {
                Log.v(TAG, "Active device = $active")
                if (active is BatteryPowered) {
                    Log.v(TAG, "Active device is battery powered")
                    batteryPoweredDevice = active
                } else {
                    Log.v(TAG, "Active device is not battery powered")
                }
            }
        }

        return batteryPoweredDevice
    }

    /**
     * Starts from the phone icon; a paired device found in the registry supplies its own icon and
     * width and sets the find-my-tracker menu by isBuzzable, while an unknown name keeps the phone
     * icon and leaves the menu unchanged.
     */
    private fun updateTrackerIcon() {
        Log.v(TAG, "updateTrackerIcon")

        lifecycleActivity?.let { activity ->
            val deviceService = viewModel.getDeviceService()
            val device = deviceService?.getPairedDevice()

            var iconId = DeviceRegistry.PHONE.icon
            var iconWidth = DeviceRegistry.PHONE.iconWidth

            if (device != null) {
                val deviceName = device.name!!
                val registryEntry = DeviceRegistry.findByName(deviceName)
                if (registryEntry != null) {
                    iconId = registryEntry.icon
                    iconWidth = registryEntry.iconWidth

                    val dashboardActivity = activity as DashboardActivity
                    dashboardActivity.setShowFindMyTrackerMenu(registryEntry.isBuzzable)
                }

            } else {
                val dashboardActivity = activity as DashboardActivity
                dashboardActivity.setShowFindMyTrackerMenu(false)
            }

            // With the SparkBand icon and a theme bracelet URL, the remote image is loaded and the
            // resource and width below are skipped.
            if (iconId == SparkBand.ICON) {
                // see if there is a bracelet image url available and if so load it
                val themeService = ThemeService(activity)
                val url = themeService.getCurrentTheme().braceletImageURL
                if (url != null) {
                    ImageHelper.loadImagefromUrl(activity, url, trackerImage)
                    return
                }
            }

            trackerImage?.setImageResource(iconId)
            trackerImage?.layoutParams?.width = iconWidth

            trackerImage?.invalidate()
        }
    }

    /**
     * Moves one page forward with animation unless already at the last index, size minus one of
     * the view model's current sums.
     */
    fun gotoTomorrow() {
        viewPager?.also {
            val currentItem = it.currentItem
            Log.v(TAG, "gotoTomorrow from $currentItem")

            if (currentItem < viewModel.getCurrentSums().size() - 1) {
                it.setCurrentItem(currentItem + 1, true)
            }
        }
    }

    /**
     * Moves one page back with animation, stopping at index 0.
     */
    fun gotoYesterday() {
        viewPager?.also {
            val currentItem = it.currentItem
            Log.v(TAG, "gotoYesterday from $currentItem")

            if (currentItem > 0) {
                it.setCurrentItem(currentItem - 1, true)
            }
        }
    }

    /**
     * Finishes the host for any request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v(TAG, "Received $requestCode result = $resultCode")

        // Close the dashboard
        lifecycleActivity?.finish()
    }

    /**
     * BATTERY_CHECK_TIMEOUT_MS works out to 300000 ms, five ticker periods.
     */
    companion object {

        const val REQUEST_TWITTER = 527

        private val TAG = "DashboardActivityFragment"

        // Refresh battery status every minute
        private const val BATTERY_STATUS_REFRESH_MS: Long = 60000

        // Update battery status only if last status is 5+ minutes old
        private const val BATTERY_CHECK_TIMEOUT_MS = BATTERY_STATUS_REFRESH_MS * 5
    }


}
