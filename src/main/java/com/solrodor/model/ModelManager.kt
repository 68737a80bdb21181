package com.solrodor.model

import android.content.Context
import com.solrodor.model.rest.RestModel
import kotlin.jvm.JvmStatic

/**
 * A process-wide singleton holds the database model and the REST model, both built from the
 * application context.
 */
class ModelManager private constructor(private val context: Context) {
    val model: HekaModel
    var rest: RestModel
        private set

    fun refreshRestModel() {
        rest = RestModel(context)
    }

    /**
     * The writable handle is closed before the model resets its database.
     */
    fun resetDatabase() {
        val db = model.writableDatabase
        db?.close()

        model.resetDatabase()
    }

    companion object {
        private var ourInstance: ModelManager? = null

        @JvmStatic
        @Synchronized fun getInstance(ctx: Context): ModelManager {
            if (ourInstance == null) {
                ourInstance = ModelManager(ctx.applicationContext)
            }

            return ourInstance!!
        }

        @JvmStatic
        fun reset() {
            if (ourInstance != null)
                ourInstance!!.resetDatabase()
            ourInstance = null
        }
    }

    init {
        model = HekaModel(context)
        // Opening the writable database here makes any creation or upgrade run during construction
        // instead of on first use.
        model.writableDatabase // to fill all the db
        rest = RestModel(context)
    }
}
