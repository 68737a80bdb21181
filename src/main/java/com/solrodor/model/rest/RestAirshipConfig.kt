/*
 * Retrofit interface that downloads the airship config list asynchronously and hands the parsed
 * wrapper to a callback.
 */
package com.solrodor.model.rest

import com.solrodor.model.AirshipConfig
import retrofit.Callback
import retrofit.http.GET

interface RestAirshipConfig {
    @GET("/api/airship_configs")
    fun download(callback: Callback<AirshipConfigList>)

    class AirshipConfigList {
        var airshipConfigs: List<AirshipConfig>? = null
    }
}
