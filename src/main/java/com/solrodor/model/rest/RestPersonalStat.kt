/*
 * Downloads one PersonalStat object, not a list, read from the personal_stats key.
 */
package com.solrodor.model.rest

import com.solrodor.model.PersonalStat
import retrofit.Callback
import retrofit.http.GET

interface RestPersonalStat {
    @GET("/api/personal_stats")
    fun get(callback: Callback<PersonalStats>)

    class PersonalStats {
        var personalStats: PersonalStat? = null
    }
}
