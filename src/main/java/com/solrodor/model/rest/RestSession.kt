package com.solrodor.model.rest

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

/**
 * Logs in; the reply sets the session cookies.
 */
interface RestSession {
    @POST("/api/sessions")
    fun login(@Body request: LoginRequest, callback: Callback<LoginResponse>)
}
