/*
 * Lists the possible outcomes of resolving a ticket code, each carrying the code and an optional
 * step booster. Error is the only case that can hold a null code, and it adds a message. Error,
 * ManualActivity, Folder and Ignore always pass a null booster, and Social also carries a value
 * string. TicketCodeAnalysis has its own branches for Error, Ignore, Social and ManualActivity,
 * and it handles the other cases the same way.
 */
package com.solrodor.model

sealed class TicketCodeType(val ticketCode: TicketCode?, val booster: Int?) {
    class Error(ticketCode: TicketCode?, val message: String) : TicketCodeType(ticketCode, null)
    class Twitter(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Facebook(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Instagram(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Regular(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Link(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Media(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Social(ticketCode: TicketCode, val value: String, booster: Int?) : TicketCodeType(ticketCode, booster)
    class VirtualRun(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class MindfulnessJournal(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class EmailConnect(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    /**
     * Has no booster of its own; createTicket applies its overrideBoost argument instead.
     */
    class ManualActivity(ticketCode: TicketCode): TicketCodeType(ticketCode, null)
    class Chat(ticketCode: TicketCode, booster: Int?) : TicketCodeType(ticketCode, booster)
    class Folder(ticketCode: TicketCode) : TicketCodeType(ticketCode, null)
    class Ignore(ticketCode: TicketCode) : TicketCodeType(ticketCode, null) // i.e. a booster available during a challenge
}
