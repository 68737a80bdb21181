/*
 * Keeps one shared WebSocket connection to the backend, subscribes to a messages channel and an
 * attendance channel, shows and stores incoming text messages, and refreshes tickets when a model
 * change arrives. connect() calls setupSocket, which builds the socket, adds a user_id cookie
 * header, attaches the Adapter and starts an asynchronous connect. From there the Adapter's
 * callbacks count subscription confirmations, report connection state on the main thread, ask the
 * REST API for missed messages, and schedule a reconnect ten seconds after an error or disconnect.
 * disconnect() cancels the pending reconnect and detaches the listener before closing, so closing
 * does not schedule another attempt. The companion object holds one instance, which getInstance
 * reuses after swapping in the latest context and fragment manager.
 */
package com.solrodor.services

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.solrodor.helpers.Dialogs
import com.solrodor.model.HekaBackend
import com.solrodor.model.Message
import com.solrodor.model.Ticket
import com.solrodor.model.rest.RestMessage
import com.solrodor.model.rest.RestTicket
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame

import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.sql.SQLException
import java.util.Date

import org.json.JSONObject

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * fragmentManager is mutable because getInstance replaces it on each call, and incoming messages
 * are shown as dialogs through whichever manager is current.
 */
class WebsocketService(
    context: Context = MyApp.applicationContext(),
    var fragmentManager: FragmentManager
) : AbstractService(context) {

    private var ws: WebSocket? = null
    private var factory = WebSocketFactory()
    var isConnected = false

    /**
     * Counts confirm_subscription frames on the current socket. setupSocket resets it to zero, and
     * reaching exactly 2 means both channels are subscribed.
     */
    private var numSubscriptions: Int = 0

    /**
     * Bound to the main looper, so listener callbacks and dialogs run on the main thread whichever
     * thread delivers the socket event.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Holds only the most recently scheduled reconnect, so disconnect can cancel only that one.
     */
    private var runner: Runnable? = null
    var connectionHandler: ConnectionHandler? = null
    var ticketUpdateHandler: TicketUpdateHandler? = null

    /**
     * A single adapter instance lets removeListener detach exactly the object that setupSocket
     * added.
     */
    private val adapter = Adapter()

    inner class Adapter : WebSocketAdapter() {
        override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
            super.onConnected(websocket, headers)
            Log.v(TAG, "Websocket connected")
            // Requires a current user with an active attendance and event. Otherwise the !! throws
            // inside the callback and no subscription is sent.
            val user = UserService().currentUser!!
            val attendance = user.activeAttendance!!
            val event = attendance.event!!

            // The identifier is itself a JSON string nested inside the outer JSON, hence the
            // double escaping. The messages channel is scoped to the event name.
            websocket.sendText("{\"command\":\"subscribe\",\"identifier\":\"{\\\"channel\\\":\\\"MessagesChannel\\\", \\\"event_name\\\":\\\"" + event.name + "\\\"}\"}")
            websocket.sendText("{\"command\":\"subscribe\",\"identifier\":\"{\\\"channel\\\":\\\"AttendanceChannel\\\"}\"}")
        }

        override fun onConnectError(websocket: WebSocket, exception: WebSocketException) {
            super.onConnectError(websocket, exception)
            Log.e(TAG, "Websocket connect error", exception)
            // Both failure paths schedule a retry and report the socket as disconnected.
            reconnect()
            fireConnectionHandler(false)
        }

        override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer)
            Log.v(TAG, "Websocket disconnected")
            fireConnectionHandler(false)
            reconnect()
        }

        override fun onTextFrame(websocket: WebSocket, frame: WebSocketFrame) {
            super.onTextFrame(websocket, frame)

            val payload = frame.payloadText
            // Frames with a "type" key are protocol frames and stop here. Only a payload
            // containing confirm_subscription counts toward the two needed confirmations.
            if (JSONObject(payload).has("type")) {
                if (payload.contains("confirm_subscription")) {
                    numSubscriptions++
                    if (numSubscriptions == 2) {
                        fireConnectionHandler(true)
                        requestMissing()
                    }
                }
                return
            }

            // Data frames carry a "message" object and an "identifier" string that holds JSON of
            // its own. That string is parsed again to read the channel.
            val json = JSONObject(payload)
            Log.v(TAG, "Websocket parsed JSON " + json)

            val message = json.getJSONObject("message")
            val identifier = JSONObject(json.getString("identifier"))
            Log.v(TAG, "Websocket parsed JSON identifier " + identifier)

            // A message with a "model" key signals a data change. Any other message is a
            // displayable HTML text with a size.
            if (message.has("model")) {
                handleModelMessage(message)
            } else {
                val text = message.getString("text")
                val messageId = message.getInt("message_id")
                // The sizes arrive in dp. For example, a width of 300 at density 2.0 becomes 600
                // px.
                val width = dpToPx(message.getInt("width"))
                val height = dpToPx(message.getInt("height"))
                val channel = identifier.getString("channel")

                Log.v(TAG, "Websocket setting dialog size to " + width + "\'" + height)

                // Posted to the main handler because dialogs must be shown from the main thread.
                handler.post { Dialogs.HtmlDialog().setHtml(text, width, height).show(fragmentManager, "MESSAGE") }

                try {
                    val newMessage = Message()
                    newMessage.channel = channel
                    newMessage.text = text
                    newMessage.messageId = messageId
                    newMessage.receivedAt = Date()

                    // Clearing the table before inserting leaves at most the newest message
                    // stored, which requestMissing relies on.
                    deleteReceivedMessages()

                    model.getMessageDao().create(newMessage)
                    Log.v(TAG, "Websocket message persisted " + newMessage.messageId)
                } catch (e: SQLException) {
                    Log.e(TAG, "Websocket message persist error", e)
                }
            }
        }

        private fun dpToPx(dp: Int): Int {
            // Math.round on a Float returns an Int. For example, 150 dp at density 1.5 becomes
            // 225.
            return Math.round(dp * MyApp.applicationContext().getResources().getDisplayMetrics().density)
        }

        private fun reconnect() {
            Log.v(TAG, "Websocket scheduling reconnect attempt")
            try {
                // Each call overwrites runner. A runnable posted earlier stays queued, but it can
                // no longer be cancelled through this field.
                runner = object : Runnable {
                    override fun run() {
                        Log.v(TAG, "Websocket reconnect attempt")
                        try {
                            // setupSocket detaches and closes the old socket first, so that
                            // socket's disconnect does not trigger yet another reconnect.
                            setupSocket(HekaBackend.DEFAULT.wsUrl())
                        } catch (e: IOException) {
                            Log.e(TAG, "Websocket creation failed", e)
                        }
                    }
                }
                // The delay is 10 × 1000 ms, which is ten seconds.
                handler.postDelayed(runner!!, 10 * 1000.toLong())
                Log.v(TAG, "Websocket reconnect scheduled")
            } catch (e: Exception) {
                Log.e(TAG, "Websocket reconnect schedule failed", e)
            }
        }

        private fun requestMissing() {
            Log.d(TAG, "Request Missing")
            try {
                // Because deleteReceivedMessages keeps at most one row, messages[0] is the last
                // message received.
                var messages = model.getMessageDao().queryForAll()
                Log.d(TAG, "Number of messages received: " + messages.size)

                val messageApi = rest.restMessage
                val request = RestMessage.MessageRequest()
                if (messages.size > 0) {
                    val lastMessage = messages[0]

                    request.messageId = lastMessage.messageId
                    request.channel = lastMessage.channel
                    request.receivedAt = lastMessage.receivedAt
                } else {
                    // No message stored yet: send a placeholder request
                    request.messageId = 0
                    request.channel = "nothing"
                    request.receivedAt = Date()
                }
                Log.v(TAG, "Websocket requestMissing messageId:" + request.messageId)

                // Both callbacks only log. The response body is not used here.
                messageApi.performRequest(request, object : Callback<Response> {
                    override fun success(result: Response?, response: Response) {
                        Log.v(TAG, "Websocket requestMissing success")
                    }

                    override fun failure(retrofitError: RetrofitError) {
                        Log.e(TAG, "Websocket requestMissing", retrofitError)
                    }
                })
            } catch (e: SQLException) {
                Log.e(TAG, "Websocket requestMissing last message query failed")
            }

        }

        private fun fireConnectionHandler(isConnected: Boolean) {
            if (connectionHandler != null) {
                // The listener runs later on the main thread, while the isConnected field below is
                // updated at once on the calling thread.
                handler.post { connectionHandler!!.handler(context, isConnected) }
            }
            // The qualified name is needed because the parameter shadows the outer field.
            this@WebsocketService.isConnected = isConnected
        }

        internal fun fireTicketUpdateHandler(ticket: Ticket) {
            if (ticketUpdateHandler != null) {
                handler.post { ticketUpdateHandler!!.handler(context, ticket) }
            }
        }

        private fun handleModelMessage(message: JSONObject) {
            val model = message.getString("model")
            val operation = message.getString("operation")
            val modelId = message.getInt("model_id")
            // A model_id of 0 drops the message. A missing key makes the JSONObject getters throw
            // before this check runs.
            if (model == null || operation == null || modelId == 0) return
            // Only "ticket" is handled. Any other model name is ignored.
            when (model) {
                "ticket" -> {
                    val service = TicketService()
                    val ticketId = modelId
                    // The full ticket list is fetched, not just the changed ticket. Unknown
                    // tickets are stored and local changes are synced, and then only the changed
                    // ticket is passed to the listener, if it exists locally.
                    rest.restTicket.get(object : Callback<RestTicket.TicketList> {
                        override fun success(ticketList: RestTicket.TicketList, response: Response) {
                            Log.v(TAG, "Updated tickets")
                            // Store tickets that are not known locally yet
                            for (serverTicket in ticketList.tickets!!) {
                                // The Elvis operator calls createTicket only when findTicketById
                                // returns null.
                                service.findTicketById(serverTicket.id)
                                        ?: service.createTicket(serverTicket)
                            }
                            service.syncUnsynchronizedTickets()
                            val ticket = service.findTicketById(ticketId)
                            if (ticket != null) {
                                fireTicketUpdateHandler(ticket)
                            }
                        }
    
                        override fun failure(error: RetrofitError) {
                            Log.e(TAG, "Ticket download error", error)
                        }
                    })
                }
            }
        }
    }

    /**
     * Invoked on the main thread with the new connection state.
     */
    interface ConnectionHandler {
        fun handler(context: Context, connected: Boolean)
    }

    /**
     * Invoked on the main thread with the locally stored ticket whose id matched the change
     * message.
     */
    interface TicketUpdateHandler {
        fun handler(context: Context, ticket: Ticket)
    }

    /**
     * If createSocket throws, no listener has been attached yet, so no reconnect is scheduled and
     * connect must be called again.
     */
    fun connect() {
        Log.v(TAG, "Websocket connecting")
        try {
            setupSocket(HekaBackend.DEFAULT.wsUrl())
            Log.v(TAG, "Websocket created")
        } catch (e: IOException) {
            Log.e(TAG, "Websocket creation failed", e)
        }

    }

    fun disconnect() {
        Log.v(TAG, "Websocket disconnecting")
        // Cancels only the latest scheduled reconnect.
        if (runner != null) {
            handler.removeCallbacks(runner!!)
        }
        // Stop listening first so the disconnect does not schedule a reconnect
        if (ws != null) {
            ws!!.removeListener(adapter)
        }
        if (ws != null) {
            ws!!.disconnect()
        }
        // With ws cleared, the next setupSocket skips the teardown step.
        ws = null
    }

    private fun setupSocket(url: String) {
        // The listener is removed before disconnecting so the old socket's onDisconnected does not
        // schedule a reconnect.
        if (ws != null) {
            ws!!.removeListener(adapter)
            ws!!.disconnect()
        }
        // The second argument is a 5000 ms connect timeout.
        ws = factory.createSocket(url, 5000)

        try {
            // The cast requires the default handler to be a CookieManager. Any failure here is
            // caught, and the socket then connects without the cookie header.
            val cookieManager = CookieHandler.getDefault() as CookieManager
            val store = cookieManager.cookieStore
            Log.v(TAG, "Cookie store contains " + store.cookies.size + " cookies")
            for (cookie in store.cookies) {
                Log.v(TAG, "Cookie: " + cookie.domain + ", " + cookie.name)
                // Only the user_id cookie whose domain is a prefix of the backend domain is sent.
                if (HekaBackend.DEFAULT.domain.startsWith(cookie.domain) && cookie.name == "user_id") {
                    Log.v(TAG, "User ID Cookie found")
                    ws?.addHeader("Cookie", cookie.name + "=" + cookie.value)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Cookie stuff failed", e)
        }

        ws?.addListener(adapter)
        // Reset before connecting, so confirmations from the new socket count from zero.
        numSubscriptions = 0
        ws?.connectAsynchronously()
    }

    @Throws(SQLException::class)
    fun deleteReceivedMessages() {
        // A delete builder with no conditions prepares a delete of every row in the message table.
        val statement = model.getMessageDao().deleteBuilder().prepare()
        model.getMessageDao().delete(statement)
    }

    companion object {
        const val TAG = "WebsocketService"

        private var ourInstance: WebsocketService? = null
        /**
         * Reports false when no instance has been created yet.
         */
        val isConnected: Boolean
            get() = if (ourInstance == null) {
                false
            } else ourInstance!!.isConnected

        /**
         * Synchronized so that concurrent first calls cannot create two instances.
         */
        @Synchronized
        fun getInstance(ctx: Context, fragmentManager: FragmentManager): WebsocketService {
            if (ourInstance == null) {
                ourInstance = WebsocketService(ctx, fragmentManager)
            } else {
                ourInstance!!.fragmentManager = fragmentManager
                // A later caller's context and fragment manager replace the earlier ones, so
                // dialogs go to the most recent screen.
                ourInstance!!.context = ctx
            }
            return ourInstance as WebsocketService
        }

        fun reset() {
            // Drops the held instance, so the next getInstance builds a new one.
            ourInstance = null
        }
    }
}
