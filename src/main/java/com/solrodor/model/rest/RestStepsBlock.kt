/*
 * Uploads single steps blocks and reads the same endpoint two ways: by day count and time zone, or
 * from a start time with a total check.
 */
package com.solrodor.model.rest

import com.solrodor.model.StepsBlock
import java.util.Date
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Query

interface RestStepsBlock {
    @POST("/api/steps_blocks")
    fun create(@Body stepsBlock: Wrapper, callback: Callback<Wrapper>?)

    @GET("/api/steps_blocks")
    fun get(
            @Query("days") days: Int?,
            @Query("time_zone") timeZone: String?,
            callback: Callback<StepsBlockList>)

    /**
     * The from value is turned into text by Retrofit's query encoding, not by the Gson date
     * serializer, and null parameters are left off the request.
     */
    @GET("/api/steps_blocks")
    fun getMissing(
            @Query("from") from: Date?,
            @Query("verify_total") verifyTotal: Int, // 0 or 1 for boolean
            @Query("time_zone") timeZone: String?,
            callback: Callback<StepsBlockList>)

    class Wrapper(var stepsBlock: StepsBlock)
    class StepsBlockList {
        var stepsBlocks: List<StepsBlock>? = null
    }
}
