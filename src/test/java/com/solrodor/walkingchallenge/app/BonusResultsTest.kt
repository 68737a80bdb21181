/*
 * End-to-end checks of the dashboard's bonus features against the local server. Each test starts
 * with the camera permission granted and a user logged in, and clears the camera's picture
 * afterwards. openFeature picks a feature by title from the dashboard's Bonuses sheet and leaves
 * the dashboard stopped; the test then follows the started activity through AppDriver. The scan
 * tests wait for a capture that found nothing before holding up a code, check for a locally
 * unsynchronized ticket, and resume the dashboard to see the server's count rise by one.
 */
package com.solrodor.walkingchallenge.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TabHost
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.camerakit.CameraKitView
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.solrodor.model.TicketCode
import com.solrodor.services.WebsocketService
import com.solrodor.services.startAppAndLogIn
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.walkingchallenge.app.features.folder.FeatureFolderActivity
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceTracker
import com.solrodor.walkingchallenge.app.features.virtualrun.GpsDistanceTrackerState
import com.solrodor.walkingchallenge.app.features.virtualrun.ui.main.GpsRunViewModel
import com.solrodor.walkingchallenge.app.scanqr.ScanQRActivity
import com.solrodor.walkingchallenge.app.scanqr.ScanQRActivityFragment
import com.solrodor.walkingchallenge.app.scanqr.SocialScanActivity
import com.solrodor.walkingchallenge.app.socialmedia.NotifyShareCompleteActivity
import com.solrodor.walkingchallenge.app.socialmedia.SocialMediaActivity
import com.solrodor.walkingchallenge.app.socialmedia.TwitterLoginActivity
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Jobs 20-23 from the dashboard's Bonuses sheet: a scanned code, a connection, a shared photo and a read link reach their tickets; job 30: a GPS run's result. */
class BonusResultsTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startTheAppAndLogIn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        startAppAndLogIn("ann@example.com")
    }

    /**
     * The picture is set on CameraKitView itself rather than on an instance, so it is cleared here
     * to keep one test's code out of the next.
     */
    @After
    fun emptyTheCamera() = CameraKitView.setPicture(null)

    @Test
    fun aScannedCodeIsOnTheServerAfterTheDashboardSync() {
        // Counting first makes the later check a rise of one, whatever tickets the seed already
        // holds.
        val before = backend.ticketCount("ann@example.com")
        val dashboard = openFeature("Scan a Code")
        AppDriver.follow(ScanQRActivity::class.java, 5000)
        holdUpAfterAnEmptyFrame(qrPicture("WATER-2025"))
        // The scan stores its ticket on the device first, where it stays unsynchronized until the
        // dashboard sends it.
        assertTrue(Screens.runUntil({ TicketService().findUnsynchronizedTickets()!!.isNotEmpty() }))
        (Screens.dialogShowing("Scan a Bonus Code") as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // restart and resume bring the stopped dashboard back to the front, where the test expects
        // the upload to happen; the server check then waits up to 30000.
        dashboard.restart().resume()
        assertTrue(Screens.runUntil({ backend.ticketCount("ann@example.com") == before + 1 }, 30000))
    }

    @Test
    fun scanningGoesOnAfterSwitchingToManualAndBack() {
        openFeature("Scan a Code")
        val scan = AppDriver.follow(ScanQRActivity::class.java, 5000)
        val fragment = scan.supportFragmentManager.findFragmentById(R.id.fragment) as ScanQRActivityFragment
        // Two toggles go to manual entry and back; the scan must still read the picture held up
        // afterwards.
        fragment.toggleMode()
        fragment.toggleMode()
        holdUpAfterAnEmptyFrame(qrPicture("WATER-2025"))
        assertTrue(Screens.runUntil({ TicketService().findUnsynchronizedTickets()!!.isNotEmpty() }))
    }

    @Test
    fun theConnectScreenShowsTheOwnCodeAndScanningAPeersCodeConnectsThem() {
        // The peer's code is a string whose text after the first comma is Base64 PNG data;
        // decoded, it becomes the image held up to the camera.
        val bens = backend.user("ben@example.com").getAsJsonObject("active_attendance")["social_qr_code"].asString
        val png = Base64.decode(bens.substringAfter(','), Base64.DEFAULT)
        val before = backend.ticketCount("ben@example.com")
        val dashboard = openFeature("Connect")
        val connect = AppDriver.follow(SocialScanActivity::class.java, 5000)
        assertNotNull(connect.requireViewById<ImageView>(R.id.socialQrCode).drawable)
        // Tab index 1, the second tab, is the one that scans a peer's code.
        connect.requireViewById<TabHost>(R.id.tabHost).currentTab = 1
        holdUpAfterAnEmptyFrame(BitmapFactory.decodeByteArray(png, 0, png.size))
        assertTrue(Screens.runUntil({ TicketService().findUnsynchronizedTickets()!!.isNotEmpty() }))
        (Screens.dialogShowing(connect.title.toString()) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        dashboard.restart().resume()
        // The new ticket is counted under the peer's account, not the scanning user's.
        assertTrue(Screens.runUntil({ backend.ticketCount("ben@example.com") == before + 1 }, 30000))
    }

    @Test
    @Config(shadows = [FdImageDecoder::class])
    fun aPhotoSharedThroughTwitterEndsInThanksAndATicket() {
        openFeature("Share a Post")
        val share = AppDriver.follow(SocialMediaActivity::class.java, 5000)
        val login = AppDriver.follow(TwitterLoginActivity::class.java, 5000)
        login.requireViewById<View>(R.id.login_button).performClick()
        // Robolectric does not deliver a finished activity's result by itself, so the login's
        // result code is handed to the share screen here.
        shadowOf(share).receiveResult(login.intent, shadowOf(login).resultCode, null)
        // The camera intent is not run; a 64 by 64 JPEG is written to the EXTRA_OUTPUT URI it
        // carries, and RESULT_OK is then returned in the camera's place.
        val camera = AppDriver.nextIntent(5000)!!
        app.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null)
        val composer = AppDriver.follow(ComposerActivity::class.java, 10000)
        find(composer.window.decorView) { (it as? Button)?.takeIf { b -> b.text == "Tweet" } }!!.performClick()

        AppDriver.follow(NotifyShareCompleteActivity::class.java, 5000)
        val thanks = Screens.dialogShowing("Share")
        assertTrue(AppDriver.visibleTexts(thanks.window!!.decorView).any { it.startsWith("Thanks for sharing!") })
        assertEquals(1, TicketService().fetchTicketsByType(TicketCode.CodeType.twitter.ordinal).size)
    }

    @Test
    fun aLinkInTheFolderGrantsItsTicketOnReturn() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        // Registers a browser activity for http VIEW intents so that the folder's link resolves to
        // an activity to start.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        openFeature("Wellness Corner")
        val folder = AppDriver.follow(FeatureFolderActivity::class.java, 5000)
        clickCompose(folder, "Hydration Tips")
        // The browser returns RESULT_CANCELED, yet the thanks and ticket are still expected, so
        // the grant rests on returning, not on the result.
        shadowOf(folder).receiveResult(AppDriver.nextIntent(5000)!!, Activity.RESULT_CANCELED, null)

        val thanks = Screens.dialogShowing("Hydration Tips")
        assertTrue(AppDriver.visibleTexts(thanks.window!!.decorView).any { it.startsWith("Thanks for reading!") })
        assertEquals(1, TicketService().fetchTicketsByType(TicketCode.CodeType.link.ordinal).size)
    }

    @Test
    fun aCompletedGpsRunTellsWhatItsFinalTimeBeat() {
        val run = GpsRunViewModel()
        // The empty observer keeps feedbackState active, so a value derived from other LiveData is
        // updated while no screen observes it.
        val feedback = run.feedbackState.apply { observeForever {} }
        run.onStart(app)
        // The broadcast is limited to the app's package and reports a completed run of 1500
        // seconds, which is 25 minutes.
        app.sendBroadcast(Intent(GpsDistanceTracker.ACTION).setPackage(app.packageName)
            .putExtra("elapsedSeconds", 1500L).putExtra("state", GpsDistanceTrackerState.COMPLETED.name))
        AppDriver.idleUntil({ run.state.value == GpsDistanceTrackerState.COMPLETED }, 1000)
        run.onStop(app)
        assertEquals("You beat: World Record (Women 85+)", feedback.value)
    }

    /** Opens the dashboard online, picks the feature from its Bonuses sheet, and leaves the dashboard stopped behind it. */
    private fun openFeature(label: String): ActivityController<DashboardActivity> {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // Waits up to 10000 for the websocket, since the sheet is opened online.
        assertTrue(AppDriver.idleUntil({ WebsocketService.isConnected }, 10000))
        shadowOf(dashboard.get()).clickMenuItem(R.id.action_features)
        var menu: MenuBuilder? = null
        // The sheet's fragment, tagged FEATURES, and its NavigationView menu only appear after
        // idling, so the lookup repeats until the menu exists or 5000 pass.
        AppDriver.idleUntil({
            menu = dashboard.get().supportFragmentManager.findFragmentByTag("FEATURES")?.view
                ?.findViewById<NavigationView>(R.id.navigation_view)?.menu as MenuBuilder?
            menu != null
        }, 5000)
        menu!!.performItemAction(menu!!.visibleItems.first { it.title == label }, 0)
        return dashboard.pause().stop()
    }

    /** Puts the picture in front of the camera once a capture has found no code, so the scan loop must go on to read it. */
    private fun holdUpAfterAnEmptyFrame(picture: Bitmap) {
        // Waits for the log line of a capture with no code, which shows the scan loop has run once
        // before the picture appears.
        assertTrue(Screens.runUntil({ ShadowLog.getLogs().any { it.msg == "No QR code detected in photo" } }))
        CameraKitView.setPicture(picture)
    }

    private fun qrPicture(text: String): Bitmap {
        // Each of the 240 by 240 matrix cells becomes one pixel, one colour for set cells and the
        // other for clear ones.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (y in 0 until 240) for (x in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        return bitmap
    }

    /**
     * Pre-order and depth first: the view itself is tried before its children, in child order, and
     * null comes back when nothing in the tree matches.
     */
    private fun <T> find(view: View, pick: (View) -> T?): T? =
        pick(view) ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), pick) } }

    /** Clicks the Compose card showing the text, once the lazy grid has laid it out. */
    private fun clickCompose(activity: Activity, text: String) {
        val root = find(activity.window.decorView) { it as? ViewRootForTest }!!
        var card: SemanticsNode? = null
        Screens.runUntil({
            // With no drawn window, pending measure or layout may not run by itself, so each poll
            // requests it before searching again.
            if (root.hasPendingMeasureOrLayout) root.view.requestLayout()
            card = clickable(root.semanticsOwner.unmergedRootSemanticsNode, text)
            card != null
        })
        card!!.config[SemanticsActions.OnClick].action!!()
    }

    /**
     * Children are searched first, so the deepest clickable node with the text wins; a card whose
     * Text child has no click action is returned itself, because texts collects its whole subtree.
     */
    private fun clickable(node: SemanticsNode, text: String): SemanticsNode? =
        node.children.firstNotNullOfOrNull { clickable(it, text) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && text in texts(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { texts(it) }
}
