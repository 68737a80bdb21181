package com.solrodor.model.rest

import com.solrodor.model.Stat
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

/**
 * Reads the stats of one event, chosen by its name.
 */
interface RestStat {
    @GET("/leaderboard/stats")
    fun get(@Query("name") eventName: String?, callback: Callback<StatsList>)

    class StatsList {
        var stat: Stat? = null
    }
}
