package com.solrodor.services.user

import android.content.Context
import android.util.Log
import com.solrodor.model.Attendance
import com.solrodor.model.User
import com.solrodor.model.UserProfileFacade
import com.solrodor.model.rest.RestUser
import com.solrodor.services.AbstractService
import com.solrodor.walkingchallenge.app.LoginCallback
import com.solrodor.walkingchallenge.app.MyApp
import java.sql.SQLException
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Handle user operations.
 *
 */
class UserService(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    // =========================================================================
    // PUBLIC RESOURCE ACCESS
    // =========================================================================

    /**
     * Retrieve the current system user, as queried locally
     * @return The current system user, or null if none
     */
    val currentUser: User?
        get() {
            // The local user table is treated as holding a single user: the first row is returned.
            // An empty table and a failed query both give null, so callers cannot tell the two
            // apart.
            var currentUser: User?
            try {
                val users = model.userDao.queryForAll()
                if (users.isNotEmpty()) {
                    Log.v(TAG, "currentUser: id=" + users[0].id)
                    // The attendance and event lookups only feed the verbose log lines. The
                    // returned value is users[0] either way.
                    val attendance = users[0]?.activeAttendance
                    Log.v(TAG, "currentAttendance: id=" + attendance?.id)
                    val event = users[0]?.activeAttendance?.event
                    Log.v(TAG, "currentEvent: id=" + event?.id)
                    currentUser = users[0]
                } else {
                    Log.e(TAG, "currentUser: No current user in the local DB")
                    currentUser = null
                }
            } catch (e: SQLException) {
                Log.e(TAG, "currentUser: No current user can be queried", e)
                currentUser = null
            }
            return currentUser
        }

    /**
     * Retrieve the current user attendance for this client
     * @return The current attendance associated with the current user, or null
     */
    val currentAttendance: Attendance?
        get() {
            val user = currentUser
            // Null both when there is no local user and when that user has no active attendance.
            return if (user != null) user.activeAttendance else null
        }

    /**
     * Retrieve the user profile facade for the current attendance for this client
     * @return The current user profile facade, or null
     */
    val currentProfile: UserProfileFacade?
        get() {
            val attendance = currentAttendance
            return attendance?.userProfileFacade
        }

    /**
     * Retrieve the number of times this user has logged in, as counted in shared preferences
     */
    val numLogins: Int
        get() {
            // The count lives in the "loginCounter" preferences file under key "counter", not in
            // the database, so deleteAll leaves it untouched. It reads 0 before the first
            // recordLogin.
            val sharedPreferences = context.getSharedPreferences(LOGIN_COUNTER, Context.MODE_PRIVATE)
            return sharedPreferences.getInt(LOGIN_COUNTER_KEY, 0)
        }

    // =========================================================================
    // DATABASE MANIPULATION
    // =========================================================================

    /**
     * Delete all users from the system database
     * @return true on successful deletion, otherwise false
     */
    fun deleteAll(): Boolean {
        // The builder has no where clause, so the prepared statement deletes every user row.
        val deleteBuilder = model.userDao.deleteBuilder()
        try {
            model.userDao.delete(deleteBuilder.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "User delete all error", e)
        }

        return false
    }

    // =========================================================================
    // REST SERVICE
    // =========================================================================

    /**
     * Update the current user for this client
     * @param currentUser The current user to be updated
     */
    fun updateCurrentUser(currentUser: User) {

        rest.restUser.update(currentUser.id.toString(), RestUser.Wrapper(currentUser), object : Callback<RestUser.Wrapper> {
            override fun success(user: RestUser.Wrapper, response: Response) {
                try {
                    // The local row is written only after the server accepts the update. It stores
                    // the caller's object, not the wrapper the server returned.
                    model.userDao.update(currentUser)
                    delegate?.serviceFinished(this@UserService)
                } catch (e: SQLException) {
                    Log.e(TAG, "User not updated in local DB", e)
                    delegate?.serviceFailed(this@UserService, "User update succeeded on server, but failed to update locally")
                }

            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "User not updated", retrofitError)
                delegate?.serviceFailed(this@UserService, getErrorMessage(422, retrofitError))
            }
        })
    }

    /**
     * Register the given user with the server
     * @param currentUser    The user to be registered
     * @param activationCode The activation code sent along with the registration
     */
    fun registerUser(currentUser: User, activationCode: String?) {
        val restUser = rest.restUser
        // This sets the code on the caller's User object itself before the request is sent.
        currentUser.activationCode = activationCode
        restUser.create(RestUser.Wrapper(currentUser), object : Callback<RestUser.Wrapper> {
            override fun success(wrapper: RestUser.Wrapper, response: Response) {
                try {
                    // The local user is built from the server's reply. If it throws, recordLogin
                    // is skipped and registration does not count as a login.
                    LoginCallback.createUser(model, wrapper.user)
                    recordLogin()
                    delegate?.serviceFinished(this@UserService)
                } catch (e: SQLException) {
                    Log.e(TAG, "User not updated in local DB", e)
                    delegate?.serviceFailed(this@UserService, "User registration succeeded on server, but failed to update locally")
                }

            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "User registration failed", retrofitError)

                delegate?.serviceFailed(this@UserService, getErrorMessage(422, retrofitError))
            }
        })
    }

    /**
     * Record a single login locally
     */
    fun recordLogin() {
        val sharedPreferences = context.getSharedPreferences(LOGIN_COUNTER, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Read, add one, write back. The first call stores 1. apply writes to disk in the
        // background, but numLogins sees the new value at once.
        editor.putInt(LOGIN_COUNTER_KEY, sharedPreferences.getInt(LOGIN_COUNTER_KEY, 0) + 1)
        editor.apply()
    }

    companion object {
        const val LOGIN_COUNTER = "loginCounter"
        const val LOGIN_COUNTER_KEY = "counter"
        private val TAG = "UserService"
    }
}
