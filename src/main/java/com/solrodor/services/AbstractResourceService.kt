/*
 * Gives each concrete service the same local-database operations over a DAO supplied by the
 * subclass, treating the first stored row as the current item. Every operation catches
 * SQLException, logs it and reports failure as null or false instead of throwing.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import java.sql.SQLException

abstract class AbstractResourceService<T>(context: Context) : AbstractService(context)
{
    abstract val dao: Dao<T, Int>

    /**
     * Loads every row and returns the first, or null when the table is empty or the query fails.
     */
    val current: T?
        get() {
            try {
                dao.queryForAll()?.let {
                    Log.v(TAG, "current: Found ${it.size} items")
                    return if (it.isNotEmpty()) it[0] else null
                }
            } catch (e: SQLException) {
                Log.e(TAG, "query for current error", e)
            }
            return null
        }

    fun delete(item: T) {
        try {
            dao.delete(item)
        } catch (e: SQLException) {
            Log.e(TAG, "create SQL error", e)
        }
    }

    fun deleteAll(): Boolean {
        val builder: DeleteBuilder<T, Int> = dao.deleteBuilder()
        return try {
            dao.delete(builder.prepare())
            true
        } catch (e: SQLException) {
            Log.e(TAG, "delete all error", e)
            false
        }
    }

    fun create(item: T): T? {
        return try {
            // Removes the first stored row before inserting, so a table that held one row ends up
            // holding only the new item.
            current?.let { dao.delete(it) }
            dao.create(item)
            item
        } catch (e: SQLException) {
            Log.e(TAG, "create SQL error", e)
            null
        }
    }

    fun update(item: T): T? {
        return try {
            dao.update(item)
            item
        } catch (e: SQLException) {
            Log.e(TAG, "create SQL error", e)
            null
        }
    }

    companion object {
        private const val TAG = "AbstractResourceService"
    }
}
