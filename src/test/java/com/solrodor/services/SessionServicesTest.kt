package com.solrodor.services

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppDriver
import com.solrodor.walkingchallenge.app.BackendTest
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Date

/** What a logged-in app does with the backend stand-in: the stored login, steps, tickets and websocket messages. */
class SessionServicesTest : BackendTest() {
    private val context = RuntimeEnvironment.getApplication()
    private val ann = "ann@example.com"

    @Test
    fun loginReplyIsStoredLocally() {
        logIn(ann)

        val user = UserService(context).currentUser!!
        assertEquals(ann, user.email)
        assertEquals("Mock", user.pairedDevice!!.name)
        val attendance = user.activeAttendance!!
        assertEquals("spring-stride", attendance.event!!.name)
        val server = backend.user(ann).getAsJsonObject("active_attendance")
        assertEquals(server.getAsJsonObject("event").getAsJsonArray("ticket_codes").size(), attendance.event!!.ticketCodes!!.size)
        assertEquals(backend.ticketCount(ann), attendance.tickets!!.size)
        assertTrue(attendance.tickets!!.all { it.ticketCode != null })
    }

    @Test
    fun localStepsBlocksAreUploadedAndComeBackOnRefresh() {
        logIn(ann)
        val service = StepsBlockService(context)
        // Truncated to whole seconds and set one hour back. The same value is later looked up
        // after the block has been fetched again from the server.
        val start = Date(System.currentTimeMillis() / 1000 * 1000 - 3600_000)
        service.persistStepsBlock(start, 500, 600, false)
        val before = backend.stepCount(ann)

        assertNull(service.outcome { syncUnsynchronizedStepsBlocks() })
        // A non-zero id shows that the server's id was written back during the sync.
        val id = service.findStepsBlockByStart(start)!!.id
        assertNotEquals(0, id)
        assertEquals(before + 500, backend.stepCount(ann))

        // With every local block deleted, the block found afterwards must have come from the
        // server, carrying the same id and count.
        service.deleteAll()
        assertNull(service.outcome { refreshStepsBlocksFromServer(false) })
        assertEquals(id, service.findStepsBlockByStart(start)!!.id)
        assertEquals(500, service.findStepsBlockByStart(start)!!.count)
    }

    @Test
    fun scannedTicketIsSyncedToTheServer() {
        logIn(ann)
        val before = backend.ticketCount(ann)
        // Analyzed offline. createTicket then stores it locally unsynced, which is why exactly one
        // unsynced ticket is expected.
        val type = TicketCodeAnalyzerService(context).analyzeCodeOffline("WATER-2025")
        TicketCodeAnalysis().createTicket(type, UserService(context).currentAttendance)
        val service = TicketService(context)
        assertEquals(1, service.findUnsynchronizedTickets()!!.size)

        assertNull(service.outcome { syncUnsynchronizedTickets() })
        assertEquals(0, service.findUnsynchronizedTickets()!!.size)
        assertEquals(before + 1, backend.ticketCount(ann))
    }

    @Test
    fun aCodeWithAnEmptyBoosterListScansAsRegular() {
        // The boosters field is an empty string rather than a list, and analyze must still
        // classify the code as Regular.
        val code = Gson().fromJson("""{"boosters": "", "max": 1, "dailyMax": 1}""", TicketCode::class.java)
        assertTrue(TicketCodeAnalyzerService(context).analyze(code) is TicketCodeType.Regular)
    }

    @Test
    fun websocketMessageIsShownAndStored() {
        logIn(ann)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val service = WebsocketService.getInstance(activity, activity.supportFragmentManager)
        val messages = service.model.getMessageDao()
        val html = "<p>Halfway there! Every type of walk counts.</p>"
        // True when the latest dialog's WebView was loaded with data containing the posted HTML.
        fun shown() = ShadowDialog.getLatestDialog()?.findViewById<WebView>(R.id.webView)
            ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(html) } == true
        service.connect()
        try {
            assertTrue(AppDriver.idleUntil({ service.isConnected }, 15_000))
            // The stored message must carry the id the backend returned, and singleOrNull requires
            // exactly one stored message.
            val id = backend.postMessage("spring-stride", html, 300, 200)
            assertTrue(AppDriver.idleUntil({ shown() && messages.queryForAll().singleOrNull()?.messageId == id }, 15_000))
        } finally {
            service.disconnect()
        }
    }

    @Test
    fun connectingAgainKeepsTheNewSocket() {
        logIn(ann)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val service = WebsocketService.getInstance(activity, activity.supportFragmentManager)
        val states = mutableListOf<Boolean>()
        // Records every connected flag the service reports, in order.
        service.connectionHandler = object : WebsocketService.ConnectionHandler {
            override fun handler(context: Context, connected: Boolean) { states += connected }
        }
        try {
            service.connect()
            assertTrue(AppDriver.idleUntil({ true in states }, 15_000))
            // Connecting while already connected must report a second true.
            service.connect()
            assertTrue(AppDriver.idleUntil({ states.count { it } == 2 }, 15_000))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)) // a scheduled reconnect is due
            // A false within three seconds would mean the replaced socket's reconnect or close
            // reported the current connection as down.
            assertFalse(AppDriver.idleUntil({ false in states }, 3_000))
        } finally {
            // Disconnects even on failure, so the socket does not outlive the test.
            service.disconnect()
        }
    }
}
