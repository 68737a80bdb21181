/*
 * Turns a resolved TicketCodeType into a user-facing message and into a saved Ticket. scanMessage
 * returns an Error's own message or fixed text for Ignore; for the other types it uses the ticket
 * code's participation, confirmation or description text and adds a boost line. createTicket
 * stamps a new Ticket with the current time and attendance and fills it from the ticket code. A
 * non-null booster also makes StepsBlockService create a boost steps block, and the ticket then
 * goes to TicketService. Error and Ignore create no ticket, and both services are built from the
 * application context on each call.
 */
package com.solrodor.model

import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.MyApp
import java.util.Date

class TicketCodeAnalysis {

    /**
     * Every subclass other than Error is built with a non-null TicketCode, so the !! in the else
     * branch cannot meet null.
     */
    fun scanMessage(ticketCodeType: TicketCodeType): String =
        when (ticketCodeType) {
            is TicketCodeType.Error -> ticketCodeType.message
            is TicketCodeType.Ignore -> "This bonus will be available during the challenge"
            else -> normalTicketMessage(ticketCodeType.ticketCode!!, ticketCodeType.booster)
        }

    private fun normalTicketMessage(ticketCode: TicketCode, booster: Int?): String {
        // participationMessage wins only when it is set and exactly one ticket exists for the
        // code; with two tickets, for example, confirmation is used, then descr, then an empty
        // string.
        var message =
            if (ticketCode.participationMessage != null &&
                ticketCode.tickets?.size == 1) {
                ticketCode.participationMessage.orEmpty()
            } else {
                ticketCode.confirmation ?: ticketCode.descr ?: ""
            }
        // A booster of 0 adds nothing, while 1500 adds a second line with the step count in the
        // steps format.
        if (booster != null) message += boostMessage(booster)
        return message
    }

    private fun boostMessage(booster: Int): String =
        when (booster) {
            0 -> ""
            else -> "\nCongratulations, your step count for today has been boosted by " +
                    "${Formatters.stepsFormatter().format(booster)} steps"
        }

    /**
     * overrideBoost is read only for ManualActivity, whose own booster is always null; value, when
     * given, replaces whatever value the type set up.
     */
    fun createTicket(ticketCodeType: TicketCodeType, attendance: Attendance?, value: String? = null, overrideBoost: Int? = null) {
        val service = TicketService(MyApp.applicationContext())
        val ticket = Ticket()
        ticket.grantTime = Date()
        ticket.attendance = attendance
        ticket.id = 0
        when (ticketCodeType) {
            is TicketCodeType.Error -> return
            is TicketCodeType.Ignore -> return
            is TicketCodeType.ManualActivity ->  setupTicket(ticket, ticketCodeType.ticketCode!!, overrideBoost)
            is TicketCodeType.Social -> {
                // setupTicket writes the code into ticket.value, so the Social value must be
                // assigned afterwards or it would be overwritten.
                setupTicket(ticket, ticketCodeType.ticketCode!!, ticketCodeType.booster)
                ticket.value = ticketCodeType.value
            }
            else -> setupTicket(ticket, ticketCodeType.ticketCode!!, ticketCodeType.booster)
        }
        // Applied last, so an explicit value beats both the code and a Social value.
        if (value != null) ticket.value = value
        service.createTicket(ticket)
    }

    /**
     * Only null is checked, so a booster of 0 is still stored on the ticket and still creates a
     * steps block.
     */
    private fun setupTicket(newTicket: Ticket, ticketCode: TicketCode, booster: Int?) {
        initTicket(newTicket, ticketCode)
        if (booster != null) {
            newTicket.booster = booster
            createBoostStepsBlock(booster, ticketCode)
        }
    }

    private fun initTicket(ticket: Ticket, ticketCode: TicketCode) {
        // value starts as the code text; callers may replace it after this returns.
        ticket.value = ticketCode.code
        ticket.ticketCode = ticketCode
        ticket.ticketType = ticketCode.ticketCodeType
        ticket.ticketCodeId = ticketCode.id
        ticket.config = ticketCode.renderedConfig
    }

    private fun createBoostStepsBlock(booster: Int, ticketCode: TicketCode) {
        StepsBlockService(MyApp.applicationContext())
                .createBoostStepsBlock(booster, "boost, ticket_code: ${ticketCode.name ?: "<notset>"}, seq: ${ticketCode.tickets?.size ?: 0}")
    }
}
