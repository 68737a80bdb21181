/*
 * Declares Retrofit endpoints that create, list and update user profiles and upload an avatar,
 * each reporting its result to a Callback. Create and update send and receive the profile inside a
 * one-field holder.
 */
package com.solrodor.model.rest

import com.solrodor.model.UserProfile
import retrofit.Callback
import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.Multipart
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Part
import retrofit.http.Path
import retrofit.mime.TypedFile

interface RestUserProfile {
    @POST("/api/user_profiles")
    fun create(@Body userProfile: Wrapper, callback: Callback<Wrapper>)

    @GET("/api/user_profiles")
    fun get(callback: Callback<UserProfileList>)

    @PUT("/api/user_profiles/{id}")
    fun update(@Path("id") id: Int, @Body userProfile: Wrapper, callback: Callback<Wrapper>)

    /**
     * Sent as a multipart part named avatar; the callback receives the raw Response, not a parsed
     * body.
     */
    @Multipart
    @POST("/api/user_profiles/upload")
    fun uploadImage(@Part("avatar") file: TypedFile, callback: Callback<Response>)

    class UserProfileList(var userProfiles: List<UserProfile>? = null)

    class Wrapper(var userProfile: UserProfile)
}
