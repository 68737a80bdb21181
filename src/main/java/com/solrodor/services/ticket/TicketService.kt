/*
 * Keeps tickets and ticket codes in the local database and sends tickets that have no server id to
 * the server through Retrofit. Ticket-code lookups are limited to the event of the current user's
 * active attendance and return null when there is none. Ticket lookups are not limited by event. A
 * ticket with id 0 has not been synced yet. syncUnsynchronizedTickets finds those rows and sends
 * each one with its own asynchronous call, and the callback writes the server's id and details
 * back, or deletes the row if the server answers 404.
 */
package com.solrodor.services.ticket

import android.content.Context
import android.util.Log
import com.solrodor.model.Attendance
import com.solrodor.model.Ticket
import com.solrodor.model.TicketCode
import com.solrodor.model.rest.RestTicket
import com.solrodor.services.AbstractService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import java.sql.SQLException
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TicketService @JvmOverloads constructor(context: Context = MyApp.applicationContext()) : AbstractService(context) {

    /**
     * Used only to read the current user, from whom the active attendance is taken.
     */
    private val userService = UserService(context)

    /**
     * This is computed again on every read, not cached. It is null when there is no current user
     * or the user has no active attendance, and then every event-scoped lookup below returns null
     * early.
     */
    val attendance: Attendance?
        get() {
            val currentUser = userService.currentUser
            return currentUser?.activeAttendance
        }

    /**
     * Counts the tickets held on the attendance object, not rows in the ticket table. It is 0 when
     * there is no attendance or it has no ticket list.
     */
    val ticketCount: Int
        get() {
            return attendance?.tickets?.size ?: 0
        }

    /**
     * By default every ticket row is removed. With synchronizedOnly, rows with id 0 are kept so
     * they can still be sent later. Returns false and logs when the database throws.
     */
    fun deleteAllTickets(synchronizedOnly: Boolean = false): Boolean {
        var delete = model.ticketDao.deleteBuilder()
        try {
            if (synchronizedOnly) {
                // only delete synchronized tickets
                delete.where().not().eq("id", 0)
            }
            // Without a where clause, the prepared delete matches every row in the table.
            model.ticketDao.delete(delete.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "Ticket delete all error", e)
            return false
        }

    }

    /**
     * Removes ticket codes for every event, not just the current one, and returns false on a
     * database error.
     */
    fun deleteAllTicketCodes(): Boolean {
        val delete = model.ticketCodeDao.deleteBuilder()
        try {
            model.ticketCodeDao.delete(delete.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "TicketCode delete all error", e)
            return false
        }

    }

    /**
     * Returns the first row whose code matches within the current event, in the order the database
     * gives back. It returns null when nothing matches or the query throws, so a caller cannot
     * tell those two cases apart.
     */
    fun findTicketCodeByCode(code: String): TicketCode? {
        var results: TicketCode? = null
        val event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("code", code).and().eq("event_id", event.localId)
            results = query.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketCodeByCode SQL error", e)
        }

        return results
    }

    fun findTicketCodeByName(name: String): TicketCode? {
        var results: TicketCode? = null
        val event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("name", name).and().eq("event_id", event.localId)
            results = query.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketCodeByName SQL error", e)
        }

        return results
    }

    // Allows lookup by name or code
    fun findTicketCodeByNameOrCode(nameOrCode: String): TicketCode? {
        var results: TicketCode? = null
        val event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.or(where.eq("name", nameOrCode), where.eq("code", nameOrCode)).and().eq("event_id", event.localId)
            results = query.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketCodeByName SQL error", e)
        }

        return results
    }

    // Returns the first active ticket code with the given name
    fun findActiveTicketCodeByName(name: String): TicketCode? {
        var results: TicketCode? = null
        var event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("name", name).and().eq("event_id", event.localId)
            // All matching rows are loaded, and isActive is checked on each object. The first
            // active one in result order wins, and the result is null if none is active.
            val codes = query.query()
            for (code in codes) {
                if (code.isActive) {
                    results = code
                    break
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, "findActiveTicketCodeByName SQL error", e)
        }

        return results
    }

    // Returns the first active ticket code with the given name or code
    fun findActiveTicketCodeByNameOrCode(nameOrCode: String): TicketCode? {
        var results: TicketCode? = null
        val event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.or(where.eq("name", nameOrCode), where.eq("code", nameOrCode)).and().eq("event_id", event.localId)
            val codes = query.query()
            for (code in codes) {
                if (code.isActive) {
                    results = code
                    break
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, "findActiveTicketCodeByNameOrCode SQL error", e)
        }

        return results
    }

    /**
     * When activeOnly is false, the first row of the type is returned whether it is active or not.
     * When it is true, the rows are scanned in the same way as the active-by-name lookup.
     */
    fun findTicketCodeByType(type: Int, activeOnly: Boolean = false): TicketCode? {
        var results: TicketCode? = null
        val event = attendance?.event ?: return null

        val helper = model
        val query = helper.ticketCodeDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("ticketCodeType", type).and().eq("event_id", event.localId)
            if (!activeOnly) {
                results = query.queryForFirst()
            } else {
                val codes = query.query()
                for (code in codes) {
                    if (code.isActive) {
                        results = code
                        break
                    }
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketCodeByType SQL error", e)
        }

        return results
    }

    // Returns all tickets in the local DB of a certain ticket type, most recently granted first.
    fun fetchTicketsByType(type: Int): List<Ticket> {
        var results: List<Ticket>

        val helper = model
        val query = helper.ticketDao.queryBuilder()
        val where = query.where()
        try {
            // building query
            where.eq("ticketType", type)
            // Passing false sorts descending, which puts the newest grantTime first. After a
            // database error the result is an empty list, not null.
            query.orderBy("grantTime", false)
            results = query.query()
        } catch (e: SQLException) {
            Log.e(TAG, "fetchTicketsByType SQL error", e)
            results = ArrayList(0)
        }

        return results
    }

    /**
     * Unsynced tickets all have id 0, so calling this with 0 returns any one of them.
     */
    fun findTicketById(id: Int): Ticket? {
        var results: Ticket? = null

        val helper = model
        val query = helper.ticketDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("id", id)
            results = query.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketById SQL error", e)
        }

        return results
    }

    // Returns a ticket record, if any, with a particular value.
    fun findTicketByValue(value: String, ticketCode: TicketCode): Ticket? {
        var results: Ticket? = null

        val helper = model
        val query = helper.ticketDao.queryBuilder()
        val where = query.where()
        try {
            where.eq("value", value).and().eq("ticketCodeId", ticketCode.id)
            results = query.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findTicketByValue SQL error", e)
        }

        return results
    }

    /**
     * After a successful insert, returns the same object that was passed in, and null if the
     * insert threw.
     */
    fun createTicket(ticket: Ticket): Ticket? {
        var results: Ticket? = ticket

        try {
            model.ticketDao.create(ticket)
        } catch (e: SQLException) {
            Log.e(TAG, "createTicket SQL error", e)
            results = null
        }

        return results
    }

    /**
     * Returns null when the query throws, but an empty list when there is simply nothing to sync.
     */
    fun findUnsynchronizedTickets(): List<Ticket>? {
        var results: List<Ticket>? = null

        val helper = model
        val query = helper.ticketDao.queryBuilder()
        val where = query.where()
        try {
            // all tickets that have not yet been sync'ed have a blank ID
            where.eq("id", 0)
            results = query.query()
        } catch (e: SQLException) {
            Log.e(TAG, "findUnsychronizedTickets SQL error", e)
        }

        return results
    }

    /**
     * Each send is asynchronous, so this method returns before any response arrives. The delegate
     * gets one callback per ticket, so syncing 3 tickets brings 3 finished-or-failed calls. If the
     * lookup failed, nothing is sent and the delegate is never told.
     */
    fun syncUnsynchronizedTickets() {
        val tickets = findUnsynchronizedTickets()

        if (tickets != null) {
            val size = tickets.size
            Log.d(TAG, "synchronizing $size tickets")

            // The counter only numbers the log lines and starts at 1.
            var i = 1
            for (ticket in tickets) {
                Log.v(TAG, "synchronizing ticket $i of $size")
                createTicketOnServer(ticket)
                i++
            }
        }
    }

    /**
     * Only the ticket's data fields are copied into the request, not its id. The server assigns
     * the id and returns it in the response.
     */
    private fun createTicketOnServer(ticket: Ticket) {
        val ticketProxy = rest.restTicket
        val ticketUpdate = RestTicket.TicketUpdate()
        ticketUpdate.grantTime = ticket.grantTime
        ticketUpdate.value = ticket.value
        ticketUpdate.booster = ticket.booster
        ticketUpdate.ticketType = ticket.ticketType
        ticketUpdate.ticketCodeId = ticket.ticketCodeId
        ticketUpdate.config = ticket.config
        ticketProxy.create(RestTicket.UpdateWrapper(ticketUpdate), object : Callback<RestTicket.Wrapper> {
            override fun success(wrapper: RestTicket.Wrapper?, response: Response) {
                try {
                    if (wrapper != null) {
                        // The attendance is read when the response arrives, not when the request
                        // was sent.
                        val attendance = attendance
                        ticket.attendance = attendance
                        // if we got a successful response, then the ticket was sync'ed;
                        // set fields based on response data
                        ticket.id = wrapper.ticket.id
                        ticket.details = wrapper.ticket.details
                        model.ticketDao.update(ticket)
                    }
                    // The delegate is told the call finished even when the response body was null
                    // and nothing was written locally.
                    if (delegate != null) {
                        delegate!!.serviceFinished(this@TicketService)
                    }
                } catch (e: SQLException) {
                    Log.e(TAG, "Ticket not updated in local DB", e)
                    if (delegate != null) {
                        delegate!!.serviceFailed(this@TicketService, "Ticket sync succeeded on server, but failed to update locally")
                    }
                }

            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "REST call failed: $retrofitError")

                // Only a 404 deletes the local row. Any other failure, such as a network error,
                // leaves the ticket with id 0, so the next sync sends it again.
                if (retrofitError.response != null && retrofitError.response.status == 404) {
                    try {
                        // Hard delete resources that the server rejected
                        Log.v(TAG, "Deleting ticket rejected by server")
                        model.ticketDao.delete(ticket)
                    } catch (e1: SQLException) {
                        Log.e(TAG, "Ticket delete failed", e1)
                    }

                }

                // inform delegate of error
                if (delegate != null) {
                    // The delegate hears of the failure in every case, including after a rejected
                    // ticket has been deleted.
                    delegate!!.serviceFailed(this@TicketService, "Ticket sync failed")
                }
            }
        })
    }

    companion object {
        /**
         * Tag used for every log line written by this service.
         */
        private val TAG = "TicketService"
    }

}
