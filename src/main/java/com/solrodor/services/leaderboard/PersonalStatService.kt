/*
 * Keeps one downloaded PersonalStat row in the local database. download fetches the stats through
 * the rest client, replaces any stored row with the new one inside a transaction, and then reports
 * success or failure to the completion callback. current reads back whichever row the table
 * returns first.
 */
package com.solrodor.services.leaderboard

import android.content.Context
import android.util.Log
import com.solrodor.model.PersonalStat
import com.solrodor.model.rest.RestPersonalStat
import com.solrodor.services.AbstractService
import com.solrodor.walkingchallenge.app.MyApp
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PersonalStatService(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    /**
     * Loads every row and keeps the first, returning null when the table is empty.
     */
    val current: PersonalStat? get() {
        val personalStats = model.personalStatDao.queryForAll()
        return personalStats.firstOrNull()
    }

    fun download(completion: (PersonalStatService, success: Boolean) -> Unit) {
        rest.restPersonalStat.get(object : Callback<RestPersonalStat.PersonalStats> {
            override fun success(personalStatJson: RestPersonalStat.PersonalStats?, response: Response?) {
                // A null body is reported as a failure.
                personalStatJson?.let {
                    val db = model.writableDatabase
                    db.beginTransaction()

                    // Deleting the previous row before creating the new one keeps the table at a
                    // single row, so current then returns the fresh stats.
                    val oldStats = current
                    oldStats?.let {
                        model.personalStatDao.delete(oldStats)
                    }
                    model.personalStatDao.create(it.personalStats)

                    db.setTransactionSuccessful()
                    db.endTransaction()
                    completion(this@PersonalStatService, true)
                } ?: completion(this@PersonalStatService, false)
            }

            override fun failure(error: RetrofitError?) {
                Log.e(TAG, "PersonalStat download failed", error)
                // Callers receive the same false for a network error as for an empty response
                // body.
                completion(this@PersonalStatService, false)
            }
        })
    }

    companion object {
        private var TAG = RestPersonalStat.PersonalStats::class.java.simpleName
    }
}
