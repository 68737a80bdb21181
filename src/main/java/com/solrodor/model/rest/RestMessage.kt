package com.solrodor.model.rest

import java.util.Date
import retrofit.Callback
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.POST

/**
 * Asks the server to re-send over the websocket the messages missed since the given one.
 */
interface RestMessage {
    @POST("/api/messages")
    fun performRequest(@Body request: MessageRequest, callback: Callback<Response>)

    class MessageRequest {
        var messageId: Int = 0
        var channel: String? = null
        var receivedAt: Date? = null
    }
}
