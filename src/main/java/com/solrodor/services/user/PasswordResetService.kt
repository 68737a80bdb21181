package com.solrodor.services.user

import android.content.Context
import android.util.Log
import com.solrodor.model.rest.RestPasswordReset
import com.solrodor.services.AbstractService
import com.solrodor.walkingchallenge.app.MyApp
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Emails a password reset token, then resets the password with it. A null context (a detached
 * fragment) falls back to the application context.
 */
class PasswordResetService(context: Context?) : AbstractService(context ?: MyApp.applicationContext()) {

    fun emailResetToken(email: String) {
        rest.restPasswordReset.create(RestPasswordReset.EmailRequest(email), resultCallback("Reset token request"))
    }

    fun resetPassword(email: String, token: String, password: String, confirmation: String) {
        rest.restPasswordReset.update(token, RestPasswordReset.ResetRequest(email, password, confirmation),
                resultCallback("Password reset"))
    }

    private fun resultCallback(what: String) = object : Callback<Response> {
        override fun success(result: Response?, response: Response?) {
            delegate?.serviceFinished(this@PasswordResetService)
        }

        override fun failure(retrofitError: RetrofitError) {
            Log.e(TAG, "$what failed", retrofitError)
            delegate?.serviceFailed(this@PasswordResetService, getErrorMessage(422, retrofitError))
        }
    }

    companion object {
        private const val TAG = "PasswordResetService"
    }
}
