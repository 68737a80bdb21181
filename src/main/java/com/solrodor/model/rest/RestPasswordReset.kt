/*
 * Resetting a password takes two calls: create emails a token, then update puts that token in the
 * path and sends the email, the new password and its confirmation.
 */
package com.solrodor.model.rest

import retrofit.Callback
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path

interface RestPasswordReset {
    /**
     * Emails a reset token to the address.
     */
    @POST("/api/password_resets")
    fun create(@Body request: EmailRequest, callback: Callback<Response>)

    @PUT("/api/password_resets/{token}")
    fun update(@Path("token") token: String, @Body request: ResetRequest, callback: Callback<Response>)

    class EmailRequest(var email: String)

    class ResetRequest(var email: String, var password: String, var passwordConfirmation: String)
}
