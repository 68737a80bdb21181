/*
 * Fetches step consolidations, where the days argument is sent as days_ago rather than
 * RestStepsBlock's days, and null values are left off the query.
 */
package com.solrodor.model.rest

import com.solrodor.model.StepsConsolidation
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestStepsConsolidation {
    @GET("/api/steps_consolidations")
    fun get(
            @Query("days_ago") days: Int?,
            @Query("time_zone") timeZone: String?,
            callback: Callback<StepsConsolidationList>)

    class StepsConsolidationList {
        var stepsConsolidations: List<StepsConsolidation>? = null
    }
}
