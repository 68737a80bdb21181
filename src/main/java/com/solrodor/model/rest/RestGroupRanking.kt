/*
 * Fetches group rankings for a named event, and a null event name leaves the name query parameter
 * off the request.
 */
package com.solrodor.model.rest

import com.solrodor.model.GroupRanking
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestGroupRanking {
    @GET("/leaderboard/group_rankings")
    fun queryForEvent(@Query("name") eventName: String?, callback: Callback<GroupRankingsList>)

    class GroupRankingsList {
        var groupRankings: List<GroupRanking>? = null
    }
}
