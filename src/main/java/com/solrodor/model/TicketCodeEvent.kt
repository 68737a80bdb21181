/*
 * Wraps one TicketCodeType as an event value that has data-class equality.
 */
package com.solrodor.model

data class TicketCodeEvent (val ticketCodeType: TicketCodeType)
