package com.solrodor.model.rest

import com.solrodor.model.Device
import retrofit.Callback
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.DELETE
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path

interface RestDevice {
    @POST("/api/devices")
    fun create(@Body device: Wrapper, callback: Callback<Wrapper>)

    @PUT("/api/devices/{id}")
    fun update(@Path("id") id: String, @Body device: Wrapper, callback: Callback<Wrapper>)

    /**
     * Id "0" removes the user's paired device.
     */
    @DELETE("/api/devices/{id}")
    fun delete(@Path("id") id: String, callback: Callback<Response>)

    /**
     * Wraps the body as {"device": {...}}. The reply comes back in the same shape.
     */
    class Wrapper(var device: Device)
}
