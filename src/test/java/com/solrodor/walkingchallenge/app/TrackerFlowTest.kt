/*
 * Sets up a Bluetooth scene with Robolectric shadows and the MokoSupport singleton's band values,
 * logs in, and follows the app to the dashboard. It then checks what reached the local backend and
 * the app's own stores. The Fitbit tests sign in through FitbitManager and clear its singleton by
 * reflection to act out process restarts. Screens.runUntil keeps the main looper's clock moving
 * while it waits, so delayed work on the main thread runs.
 */
package com.solrodor.walkingchallenge.app

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.fitpolo.support.MokoSupport
import com.solrodor.devices.FitbitManager
import com.solrodor.helpers.DateHelpers
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import com.solrodor.walkingchallenge.app.pairing.CustomTrackerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Collections
import java.util.Date

/** Jobs 11, 13 and 14: pairing a FitPolo band found by a Bluetooth scan, and syncing steps from the band and from Fitbit. */
class TrackerFlowTest : BackendTest() {

    @Test
    fun aScannedFitPoloBandPairsAndTheDashboardStoresAndUploadsItsStepsAndBattery() {
        val band = MokoSupport.getInstance()
        // Today's steps are keyed by LocalDate's yyyy-MM-dd text.
        band.bandDailySteps[LocalDate.now().toString()] = 4321
        band.bandBattery = 77
        val app = RuntimeEnvironment.getApplication()
        // Both Bluetooth permissions are granted, and the adapter is switched on below, before the
        // app starts scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice("C4:7C:8D:6A:1B:2E")
        shadowOf(device).setName("FitPolo")
        // advertises the FitPolo service 0xFFC0 and manufacturer data 01 02 1A 2B
        val record = ScanRecord.parseFromBytes(byteArrayOf(3, 3, 0xC0.toByte(), 0xFF.toByte(), 7, 0xFF.toByte(), 0x34, 0x12, 1, 2, 0x1A, 0x2B))
        // The shadow scanner hands each added result to the scans the app starts.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, record, -50, 0))
        // a second band advertises no manufacturer data, so it keeps its Bluetooth name
        val plainBand = adapter.getRemoteDevice("C4:7C:8D:6A:1B:2F")
        shadowOf(plainBand).setName("FitPolo")
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(plainBand, ScanRecord.parseFromBytes(byteArrayOf(3, 3, 0xC0.toByte(), 0xFF.toByte())), -50, 0))
        // The upload is checked against this starting count, so steps the user already has on the
        // backend don't affect the result.
        val stepsBefore = backend.stepCount("ben@example.com")

        logIn("ben@example.com")
        AppDriver.follow(ChooseTrackerActivity::class.java, 15000).requireViewById<View>(R.id.customTrackerLabel).performClick()
        val list = AppDriver.follow(CustomTrackerActivity::class.java, 5000).requireViewById<ListView>(R.id.deviceList)
        // Both bands must be listed within 20 s.
        assertTrue(Screens.runUntil({ list.count == 2 }, 20000))
        val names = (0 until list.count).map { (list.getChildAt(it) as TextView).text.toString() }
        // The names are compared as a set because the order of the two results isn't asserted. The
        // band with manufacturer data is listed as "FP 1A-2B" rather than by its Bluetooth name.
        assertEquals(setOf("FP 1A-2B", "FitPolo"), names.toSet())
        // The band is clicked by its name for the same reason.
        shadowOf(list).performItemClick(names.indexOf("FP 1A-2B"))

        val dashboard = AppDriver.follow(DashboardActivity::class.java, 10000)
        val battery = dashboard.requireViewById<TextView>(R.id.batteryLabel)
        // The backend must gain exactly the band's 4321 steps, so an upload sent twice would
        // overshoot. The dashboard must also show the battery as 77%.
        assertTrue(Screens.runUntil({ backend.stepCount("ben@example.com") == stepsBefore + 4321 && battery.text == "77%" }, 30000))
        // The paired device keeps the listed label as its name, along with the battery value read
        // from the band.
        assertEquals("FP 1A-2B", DeviceService(dashboard).pairedDevice!!.name)
        assertEquals(77, DeviceService(dashboard).pairedDevice!!.batteryPercent)
        // The 4321 steps are stored locally in the block that starts at today's midnight (day
        // offset 0).
        assertEquals(4321, StepsBlockService(dashboard).findStepsBlockByStart(DateHelpers.startOfDay(Date(), 0))!!.count)
    }

    @Test
    fun aFitbitUserSignsInAtFitbitAndTheDashboardStoresAndUploadsTheFitbitSteps() {
        logIn("ivy@example.com")

        val dashboard = AppDriver.follow(DashboardActivity::class.java, 15000)
        // 7300 + 9100 + 6400 = 22800 steps must reach the backend for Ivy.
        assertTrue(Screens.runUntil({ backend.stepCount("ivy@example.com") == 7300L + 9100 + 6400 }, 30000))
        // Of those, 9100 is expected in the local block that starts two days before today.
        assertEquals(9100, StepsBlockService(dashboard).findStepsBlockByStart(DateHelpers.startOfDay(Date(), -2))!!.count)
    }

    @Test
    fun aFitbitSignInIsReloadedAfterARestartUntilItIsForgotten() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The list is synchronized because the callbacks may arrive on other threads.
        val results = Collections.synchronizedList(ArrayList<Boolean>())
        restartFitbitManager()
        FitbitManager.getInstance(activity).authenticate { success, _ -> results.add(success) }
        // The first sign-in must succeed.
        assertTrue(Screens.runUntil({ results.size == 1 }))
        restartFitbitManager()
        val fitbit = FitbitManager.getInstance(activity)
        // After a restart, the new instance must still be signed in and get a non-empty list of
        // steps.
        fitbit.collectSteps(Date()) { success, steps -> results.add(success && steps!!.isNotEmpty()) }
        assertTrue(Screens.runUntil({ results.size == 2 }))
        // After forget, collecting steps must fail, which gives the expected true, true, false.
        fitbit.forget()
        fitbit.collectSteps(Date()) { success, _ -> results.add(success) }
        assertTrue(Screens.runUntil({ results.size == 3 }))
        assertEquals(listOf(true, true, false), results)
        // The singleton is cleared again so that later tests don't get this test's instance.
        restartFitbitManager()
    }

    /** The app's process starts afresh: no FitbitManager yet. */
    private fun restartFitbitManager() =
        FitbitManager::class.java.getDeclaredField("ourInstance").apply { isAccessible = true }.set(null, null)

    private fun logIn(email: String) {
        // Ben and Ivy both log in with the same password typed here; each test then follows
        // whichever screen its user is sent to.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<EditText>(R.id.email).setText(email)
        login.requireViewById<EditText>(R.id.password).setText("walk1234")
        login.requireViewById<Button>(R.id.login).performClick()
    }
}
