/*
 * Posts a scanned code; the rank reply arrives asynchronously through the callback.
 */
package com.solrodor.model.rest

import retrofit.Callback
import retrofit.http.Body
import retrofit.http.POST

interface RestAnalyzeQR {
    @POST("/api/analyze_qr")
    fun performRequest(@Body request: AnalyzeQRRequest, callback: Callback<AnalyzeQRResponse>)
}
