/*
 * Sends an attendance update by id with PUT, wrapping it so the JSON body nests it under an
 * attendance key.
 */
package com.solrodor.model.rest

import com.solrodor.model.Attendance
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.PUT
import retrofit.http.Path

interface RestAttendance {
    @PUT("/api/attendances/{id}")
    fun update(@Path("id") id: Int, @Body attendance: Wrapper, callback: Callback<Wrapper>)


    class Wrapper(var attendance: Attendance)
}
