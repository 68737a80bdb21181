/*
 * Declares Retrofit endpoints that list and create tickets, each answering through a Callback
 * instead of a return value. Create sends a TicketUpdate, whose fields are all nullable, inside a
 * one-field holder, and the reply wraps a full Ticket the same way.
 */
package com.solrodor.model.rest

import com.solrodor.model.Ticket
import java.util.Date
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST

interface RestTicket {
    @GET("/api/tickets")
    fun get(callback: Callback<TicketList>)

    @POST("/api/tickets")
    fun create(@Body ticket: UpdateWrapper,
               callback: Callback<Wrapper>)

    class TicketList {
        var tickets: List<Ticket>? = null
    }

    class Wrapper(var ticket: Ticket)

    class TicketUpdate {
        var grantTime: Date? = null
        var value: String? = null
        var booster: Int? = null
        var ticketType: Int? = null
        var ticketCodeId: Int? = null
        var config: HashMap<String, String>? = null
    }

    class UpdateWrapper(var ticket: TicketUpdate)
}
