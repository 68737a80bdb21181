package com.solrodor.model.rest

import com.solrodor.model.User
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path

interface RestUser {
    @POST("/api/users")
    fun create(@Body user: Wrapper, callback: Callback<Wrapper>)

    @PUT("/api/users/{id}")
    fun update(@Path("id") id: String, @Body user: Wrapper, callback: Callback<Wrapper>)

    /**
     * Wraps the body as {"user": {...}}. The reply comes back in the same shape.
     */
    class Wrapper(var user: User)
}
