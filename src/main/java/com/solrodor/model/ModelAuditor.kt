package com.solrodor.model

import android.util.Log
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp

/**
 * The checks log failures with Log.wtf rather than throwing. AuditException is caught inside each
 * check, while any other exception reaches the caller. audit walks user, active attendance, event
 * and ticket codes and stops at the first null; auditSteps compares the stored step count with an
 * expected total.
 */
object ModelAuditor {
    private val TAG = "ModelAuditor"

    class AuditException : Exception {
        constructor(message: String) : super(message)
    }

    fun audit() {
        try {
            val ctx = MyApp.applicationContext()
            val userService = UserService(ctx)
            val user = userService.currentUser ?: throw AuditException("user is null")
            val attendance = user.activeAttendance ?: throw AuditException("attendance is null")
            val event = attendance.event ?: throw AuditException("event is null")
            if (event.ticketCodes == null) throw AuditException("ticketcodes is null")
        } catch (e: AuditException) {
            Log.wtf(TAG, "Audit fail " + e.message)
        }
    }

    fun auditSteps(expected: Long) {
        val ctx = MyApp.applicationContext()
        val stepsBlockService = StepsBlockService(ctx)

        try {
            val count = stepsBlockService.countSteps(true)
            // A null count counts as a mismatch, so a missing total is logged as a failure.
            if (count == null || count != expected) {
                throw AuditException("Stepcount expected $expected doesn't match actual $count")
            } else {
                Log.v(TAG, "Stepcount confirmed $expected")
            }
        } catch (e: AuditException) {
            Log.wtf(TAG, "Audit fail " + e.message)
        }

    }
}
