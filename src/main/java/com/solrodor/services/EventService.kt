/*
 * Keeps the event table in the local database and tracks which event is current. downloadEvents
 * fetches the list over REST, replaces all stored events inside one database transaction, then
 * reports the outcome to the delegate. makeCurrent also runs in a transaction, so the current flag
 * moves in one step or not at all.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Event
import com.solrodor.model.rest.RestEvent
import com.solrodor.walkingchallenge.app.MyApp
import java.sql.SQLException
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Without an argument the application context from MyApp is used.
 */
class EventService constructor(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    /**
     * Null signals a query error, which differs from an empty list when no events are stored.
     */
    val allEvents : MutableList<Event>? get() {
        return try { model.eventDao.queryForAll() } catch (e: SQLException) {
            Log.e(TAG, "No events can be queried", e)
            null
        }
    }

    /**
     * JvmName keeps the generated JVM getter from clashing with the getCurrentEvent function,
     * which has the same signature.
     */
    val currentEvent: Event?
        @JvmName("currentEventValue") get() = getCurrentEvent()

    fun getCurrentEvent() : Event? {
        return try {
            // Takes the first row whose current column is true; if several rows are flagged, the
            // one returned depends on the order the query yields.
            val events = model.eventDao.queryForEq("current", true)
            if (events.size > 0) {
                events[0]
            } else {
                Log.i(TAG, "No current event in the local DB")
                null
            }
        } catch (e: SQLException) {
            Log.e(TAG, "No current event can be queried", e)
            null
        }
    }

    fun makeCurrent(event: Event) {
        val db = model.writableDatabase
        db.beginTransaction()
        try {
            val dao = model.eventDao
            val events = dao.queryForAll()
            // Clears the flag on every event first, so after commit only the given event is
            // flagged.
            for (e in events) {
                e.current = false
                dao.update(e)
            }
            event.current = true
            dao.update(event)
            db.setTransactionSuccessful()
            db.endTransaction()
        } catch (e: SQLException) {
            Log.e(TAG, "Event cannot be made current", e)
            // Ending without marking success rolls back, leaving the previous current event in
            // place.
            db.endTransaction()
        }
    }

    fun downloadEvents() {
        rest.restEvent.get(
            "wc", if ("com.solrodor.walkingchallenge.app" == "com.solrodor.walkingchallenge.app") "false" else "true",
            object : Callback<RestEvent.EventList> {
                override fun success(eventsWrapper: RestEvent.EventList, response: Response) {
                    val db = model.writableDatabase
                    db.beginTransaction()
                    // Deleting inside the transaction means a failed save also rolls back the
                    // delete, so the old events remain.
                    var result = deleteAllEvents()
                    for (event in eventsWrapper.events) {
                        try {
                            model.eventDao.create(event)
                        } catch (e: SQLException) {
                            Log.e(TAG, "Event could not be saved", e)
                            result = false
                        }

                    }
                    if (result) {
                        db.setTransactionSuccessful()
                    }

                    db.endTransaction()
                    if (result) {
                        // delegate must have been set through setServiceDelegate before the
                        // download starts; otherwise this throws.
                        delegate!!.serviceFinished(this@EventService)
                    } else {
                        delegate!!.serviceFailed(this@EventService, "Events could not be saved")
                    }
                }

                override fun failure(retrofitError: RetrofitError) {
                    Log.e(TAG, "steps blocks could not be retrieved from the server")
                    delegate!!.serviceFailed(this@EventService, "Events could not be retrieved from the server")
                }
            }
        )
    }

    fun deleteAllEvents(): Boolean {
        val deleteBuilder = model.eventDao.deleteBuilder()
        return try {
            model.eventDao.delete(deleteBuilder.prepare())
            true
        } catch (e: SQLException) {
            Log.e(TAG, "Event delete all error", e)
            false
        }
    }

    companion object {
        private const val TAG = "EventService"
    }
}
