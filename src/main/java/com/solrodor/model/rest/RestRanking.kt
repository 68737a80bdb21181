/*
 * Fetches rankings for an event name query, where null omits the parameter, and the list arrives
 * under the rankings key.
 */
package com.solrodor.model.rest

import com.solrodor.model.Ranking
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestRanking {
    @GET("/leaderboard/rankings")
    fun queryForEvent(@Query("name") eventName: String?, callback: Callback<RankingsList>)

    class RankingsList {
        var rankings: List<Ranking>? = null
    }
}
