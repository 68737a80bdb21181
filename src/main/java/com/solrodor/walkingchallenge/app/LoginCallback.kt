/*
 * Handles the result of a Retrofit login request. On success it replaces the locally stored user
 * with the one the server returned, in one database transaction, along with its paired device,
 * active attendance, user profile, event, ticket codes and tickets. Only after that commit does it
 * record the login and refresh step blocks from the server. When the refresh finishes, the models
 * are audited, the progress dialog is dismissed and the user is sent to the setup screen for the
 * current event. A failed login or a failed refresh shows a "Login Failed" error dialog instead.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.Dialogs
import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.HekaModel
import com.solrodor.model.ModelAuditor
import com.solrodor.model.ModelManager
import com.solrodor.model.TicketCode
import com.solrodor.model.User
import com.solrodor.model.rest.LoginResponse
import com.solrodor.model.rest.RestError
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.UserProfileService
import com.solrodor.services.WebsocketService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import java.sql.SQLException
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Both the activity and the progress dialog may be null. Without an activity no error dialog is
 * shown and no screen is opened; without a dialog there is nothing to dismiss.
 */
open class LoginCallback(
    private val activity: FragmentActivity?,
    private val progress: Dialogs.Progress?
) : Callback<LoginResponse> {

    override fun success(login: LoginResponse, response: Response) {
        Log.i(TAG, "REST login operation success")

        val user = login.user
        afterLogin(user)
    }

    private fun afterLogin(user: User?) {
        WebsocketService.reset()

        // Always, always, ALWAYS make these related operations in one transaction!
        val helper = ModelManager.getInstance(MyApp.applicationContext()).model!!
        val db = helper.writableDatabase
        db.beginTransaction()
        // Stays true when the user is null, so an empty transaction is committed and steps are
        // still synced, but no screen is opened afterwards. A false result from createUser or an
        // SQLException sets it to false.
        var success = true

        try {
            if (user != null) {
                success = createUser(helper, user)
            }
        } catch (e: SQLException) {
            Log.e(TAG, "current user could not be saved", e)
            success = false
        }

        // Marking the transaction successful is what lets endTransaction commit. When this is
        // skipped, every delete and insert made by createUser is rolled back.
        if (success) {
            db.setTransactionSuccessful()
        }

        try {
            db.endTransaction()

            // The login is recorded and steps are synced only after a commit. A failed save does
            // nothing more here, so the progress dialog stays on screen.
            if (success) {
                UserService(MyApp.applicationContext()).recordLogin()
                // Might as well at least sync steps blocks now that you know you're good to go
                val service = StepsBlockService(MyApp.applicationContext())
                service.setServiceDelegate(object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        ModelAuditor.audit()
                        // The step audit runs only when the returned user has a step count.
                        user?.stepCount?.let {
                            ModelAuditor.auditSteps(it)
                        }

                        progress?.dismissAllowingStateLoss()

                        if (user != null) {
                            gotoNextActivity(user)
                        }
                    }

                    override fun serviceProgress(service: AbstractService, progress: Int) {
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        // Without an activity this returns before dismissing the dialog or showing
                        // the error.
                        activity ?: return
                        this@LoginCallback.progress?.dismissAllowingStateLoss()

                        Dialogs.ErrorDialog().setErrorMessage(
                            "Login Failed", message, false
                        ).show(activity.supportFragmentManager, "LOGIN_ERROR")

                    }
                })
                // Completion or failure is reported through the delegate set above, which carries
                // the rest of the login flow.
                service.refreshStepsBlocksFromServer(true)
            }
        } catch (e: IllegalStateException) {
            // If endTransaction, or anything after it in this block, throws IllegalStateException,
            // the exception is only logged and the login flow stops here.
            Log.wtf(TAG, "transaction commit failed")
        }
    }

    override fun failure(retrofitError: RetrofitError) {
        Log.e(TAG, "REST login operation failure", retrofitError)
        // With no activity, the progress dialog is left showing and only the log entry above is
        // made.
        activity ?: return
        progress?.dismissAllowingStateLoss()

        Dialogs.ErrorDialog().setErrorMessage(
            "Login Failed", getErrorMessage(retrofitError), false
        ).show(activity.supportFragmentManager, "LOGIN_ERROR")
    }

    /**
     * Open so subclasses can pick another destination. Without a current event, or without an
     * active attendance to set up, nothing is started.
     */
    open fun gotoNextActivity(currentUser: User) {
        activity ?: return

        val event = EventService(activity).currentEvent
        if (event != null) {
            val toActivity = ActivityNavigator.navigateForSetup(event, currentUser) ?: return
            val intent = Intent(activity, toActivity)
            intent.putExtra("hide_up_button", true)
            activity.startActivity(intent)
        }
    }

    /**
     * Prefers the server's RestError message over the exception text. For example, a network
     * timeout with no HTTP response returns the localized message, or "(none)" if there is none.
     * An HTTP error reply whose body is a RestError returns that error's message.
     */
    protected fun getErrorMessage(retrofitError: RetrofitError): String {
        var msg: String? = retrofitError.localizedMessage
        if (msg == null) {
            msg = "(none)"
        }

        if (retrofitError.response == null) {
            return msg
        }

        val restError = retrofitError.getBodyAs(RestError::class.java)
        // The is check rejects a null result, which keeps the earlier message.
        if (restError is RestError) {
            msg = restError.message
        }

        return msg
    }

    companion object {
        private val TAG = "LoginCallback"

        // All database calls made here (delete*(), create() and update()) run inside the
        // caller's transaction, which is only committed when every call succeeds. On failure
        // it is rolled back so no partial state is left behind.
        @Throws(SQLException::class)
        fun createUser(helper: HekaModel, user: User): Boolean {
            // Existing users are removed first so the returned user is the only one written. If
            // deleteAll reports false, nothing is written and the caller rolls the transaction
            // back.
            if (UserService(MyApp.applicationContext()).deleteAll()) {
                // Created before the helpers below because they call userDao.update on this row.
                helper.userDao.create(user)

                savePairedDevice(helper, user)
                saveActiveAttendance(helper, user)

                return true
            }

            return false
        }

        private fun savePairedDevice(helper: HekaModel, currentUser: User) {
            currentUser.pairedDevice?.let { pairedDevice ->
                Log.v(TAG, "current user has a device paired, saving " + pairedDevice.name)
                // The device is inserted before the user is updated, so the user row can store a
                // link to a saved device.
                helper.deviceDao.create(pairedDevice)

                helper.userDao.update(currentUser)
            }
        }

        private fun saveActiveAttendance(helper: HekaModel, currentUser: User) {
            currentUser.activeAttendance?.let { attendance ->
                Log.v(
                    TAG,
                    "saveActiveAttendance: current user has an active attendance, saving"
                )

                // Sets the back-reference before the insert so the attendance row points at this
                // user.
                attendance.user = currentUser
                helper.attendanceDao.create(attendance)
                helper.userDao.update(currentUser)

                saveUserProfile(helper, attendance)

                // Must run before saveTickets; otherwise every ticket-code lookup there finds
                // nothing and all tickets stay unlinked.
                saveEvent(helper, attendance)

                saveTickets(helper, attendance)
            }
        }

        private fun saveEvent(helper: HekaModel, attendance: Attendance) {
            attendance.event?.let { event ->
                Log.v(TAG, "saveEvent: active attendance has an event, saving")

                helper.eventDao.create(event)

                attendance.event = event
                helper.attendanceDao.update(attendance)

                // Reloads the event from the database after the attendance link is written.
                // saveTicketCodes refreshes it again once its codes exist.
                helper.eventDao.refresh(event)
                saveTicketCodes(helper, event)
            }
        }

        private fun saveUserProfile(helper: HekaModel, attendance: Attendance) {
            attendance.userProfile?.let {
                Log.v(TAG, "saveUserProfile: active attendance has a user profile, saving")
                // When create returns null, the attendance keeps the profile it came with and is
                // not updated. Otherwise it is pointed at the returned instance.
                UserProfileService(MyApp.applicationContext()).create(it)?.let {
                    attendance.userProfile = it
                    helper.attendanceDao.update(attendance)
                }
            }
        }

        // Ticket codes come with the event, which comes with the attendance, so they are saved
        // from saveEvent() and only linked to the tickets here.
        private fun saveTickets(helper: HekaModel, attendance: Attendance) {
            // Runs before the empty check, so an attendance without tickets still clears the
            // tickets already stored.
            TicketService(MyApp.applicationContext()).deleteAllTickets(true)

            if (attendance.ticketList == null || attendance.ticketList!!.size == 0) {
                return
            }

            Log.v(TAG, "attendance has tickets, saving: " + attendance.ticketList!!.size)

            attendance.ticketList!!.forEach { ticket ->
                ticket.attendance = attendance

                helper.ticketDao.create(ticket)

                // The ticket code may be missing locally, so the link is only made when it is found.
                val ticketCodes = helper.ticketCodeDao.queryForEq("id", ticket.ticketCodeId)
                var ticketCode: TicketCode? = null
                if (ticketCodes.size > 0) {
                    Log.v(TAG, "Linking ticket to ticket code: " + ticket.ticketCodeId)
                    ticketCode = ticketCodes[0]
                    ticket.ticketCode = ticketCode
                }

                if (ticketCode != null) {
                    // The update stores the link on the ticket. Refreshing the code lets its
                    // tickets collection include this ticket before the count is logged.
                    helper.ticketDao.update(ticket)
                    helper.ticketCodeDao.refresh(ticketCode)

                    Log.v(TAG, "ticketcode has saved tickets: " + ticketCode.tickets?.size)
                }
            }
        }

        private fun saveTicketCodes(helper: HekaModel, event: Event) {
            // Runs before the empty check, so an event without ticket codes still removes the
            // codes already stored.
            TicketService(MyApp.applicationContext()).deleteAllTicketCodes()

            if (event.ticketCodeList != null && event.ticketCodeList!!.size > 0) {
                Log.v(TAG, "event has ticket codes, saving: " + event.ticketCodeList!!.size)

                event.ticketCodeList!!.forEach { ticketCode ->
                    ticketCode.event = event
                    helper.ticketCodeDao.create(ticketCode)
                }

                helper.eventDao.refresh(event)

                Log.v(TAG, "event has saved ticketcodes: " + event.ticketCodes?.size)
            }
        }
    }
}
