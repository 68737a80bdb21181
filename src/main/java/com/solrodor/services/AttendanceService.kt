/*
 * Stores attendances locally through the inherited resource operations and pushes one to the
 * server with a PUT keyed by its id. When the reply carries an attendance, it takes the sent
 * object's local fields and replaces the stored row. The optional completion receives true only in
 * that case.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Attendance
import com.solrodor.model.rest.RestAttendance
import com.j256.ormlite.dao.Dao
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class AttendanceService(context: Context) : AbstractResourceService<Attendance>(context) {
    override val dao: Dao<Attendance, Int> = model.attendanceDao

    fun upload(attendance: Attendance, completion: ((Boolean) -> Unit)?) {
        val wrapper = RestAttendance.Wrapper(attendance)
        rest.restAttendance.update(attendance.id, wrapper, object : Callback<RestAttendance.Wrapper> {
            override fun success(t: RestAttendance.Wrapper?, response: Response?) {
                // A missing body or missing attendance in the reply counts as failure, the same as
                // a network or HTTP error.
                t?.attendance?.let {
                    Log.v(TAG, "upload: success: attendance: ${model.attendanceDao.objectToString(attendance)}")
                    prepareForUpdate(it, attendance)
                    update(it)
                    Log.v(TAG, "upload: success: response: ${model.attendanceDao.objectToString(it)}")
                    completion?.invoke(true)
                }?: completion?.invoke(false)
            }
            override fun failure(error: RetrofitError?) {
                completion?.invoke(false)
            }
        })
    }

    /**
     * Makes the row written by update keep the sent object's values for these fields rather than
     * those in the reply.
     */
    internal fun prepareForUpdate(target: Attendance, source: Attendance) {
        target.localId = source.localId
        target.event   = source.event
        target.user    = source.user
        target.steps   = source.steps
        target.tickets = source.tickets
    }

    companion object {
        const val TAG = "AttendanceService"
    }
}
