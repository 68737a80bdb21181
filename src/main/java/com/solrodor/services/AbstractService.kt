/*
 * Base for services that reach the local model and the REST client through the ModelManager
 * instance for their context, and report outcomes to a delegate set after construction.
 */
package com.solrodor.services

import android.content.Context
import com.solrodor.model.HekaModel
import com.solrodor.model.ModelManager
import com.solrodor.model.rest.RestError
import com.solrodor.model.rest.RestModel
import retrofit.RetrofitError

abstract class AbstractService(var context: Context) {
    var delegate: ServiceDelegate? = null
        protected set

    /**
     * Throws if the manager has no model yet.
     */
    val model : HekaModel
        get() = ModelManager.getInstance(context).model!!

    protected val rest : RestModel
        get() = ModelManager.getInstance(context).rest

    fun setServiceDelegate(delegate: ServiceDelegate) {
        this.delegate = delegate
    }

    protected fun getErrorMessage(restStatus: Int, retrofitError: RetrofitError) : String {
        var message = retrofitError.localizedMessage
        // Example with restStatus 422: no response (network failure) or status 500 keeps the
        // localized text, while status 422 parses the body as RestError and returns its message.
        if (retrofitError.response == null) return message
        if (retrofitError.response.status == restStatus) {
            val restError = retrofitError.getBodyAs(RestError::class.java) as RestError
            message = restError.message
        }
        return message
    }
}
