/*
 * Creates a chat session with an empty POST body, and the reply's chatSession fields map from
 * snake_case keys such as chat_channel_url.
 */
package com.solrodor.model.rest

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

interface RestChatSession {
    @POST("/api/chat_sessions")
    fun create(@Body body: NoBody, callback: Callback<Wrapper>)

    class Wrapper(var chatSession: ChatSession)

    class ChatSession(var chatChannelUrl: String?, var chatUserId: String?, var accessToken: String?, var nickName: String?, var avatarUrl: String?)

    class NoBody
}
