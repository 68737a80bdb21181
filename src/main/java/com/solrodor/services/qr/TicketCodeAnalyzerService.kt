package com.solrodor.services.qr

import android.content.Context
import android.util.Log

import com.solrodor.helpers.DateHelpers
import com.solrodor.model.ModelManager
import com.solrodor.model.PersonalRanking
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeType
import com.solrodor.model.rest.AnalyzeQRRequest
import com.solrodor.model.rest.AnalyzeQRResponse
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R

import java.util.Date
import java.util.UUID

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * This service is used for handling ticket codes, retrieving information about them from the database and
 * analyzing them to see if the code is valid.
 */
class TicketCodeAnalyzerService(context: Context) : AbstractService(context) {

    /**
     * complete runs only on success. On a failed request the caller gets no callback at all.
     */
    fun queryPersonalRanking(complete: (PersonalRanking) -> Unit) {
        ModelManager.getInstance(context).rest.restAnalyzeQR.performRequest(AnalyzeQRRequest(MAGICAL_RANK),
            object: Callback<AnalyzeQRResponse> {
                override fun success(analyzeQRResponse: AnalyzeQRResponse, response: Response) {
                    val ranking = PersonalRanking()
                    ranking.rank = analyzeQRResponse.rank.rank
                    ranking.stepCount = analyzeQRResponse.rank.total
                    ranking.chrono = analyzeQRResponse.rank.chrono
                    complete.invoke(ranking)
                }

                override fun failure(retrofitError: RetrofitError) {
                    // Failures are ignored
                }
            })
    }

    /**
     * codeStr defaults to the ticket code's own string. Only the social branch reads it, to get
     * the event id and peer UUID.
     */
    fun analyze(ticketCode: TicketCode, codeStr: String? = ticketCode.code): TicketCodeType {
        Log.v(TAG, "TicketCode id: ${ticketCode.id},name: ${ticketCode.name}")

        // Ignore is returned before any other check and does not notify the delegate.
        if (!canCreateTickets(ticketCode)) {
            return TicketCodeType.Ignore(ticketCode)
        }

        val tickets = ticketCode.tickets

        val ticketCount = tickets?.size ?: 0

        // Safety check
        if (ticketCode.max - ticketCount <= 0) {
            Log.w(TAG, "Exceeded maximum number of tickets for this code")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_code_already_scanned))
            return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_code_already_scanned))
        }

        var ticketsCreatedToday = 0

        val now = Date()

        // Query each ticket to see when it was created.
        if (tickets != null) {
            for (ticket in tickets) {
                // Check if grant time was greater than throttle time - from now
                val durationMs = ticketCode.throttleMinutes * 60 * 1000
                // Every existing ticket must have a grantTime. A null value throws here.
                val timeSinceGrant = now.time - ticket.grantTime!!.time

                // If enough time hasn't passed between grants, this code incidentally
                // becomes invalid.
                if (timeSinceGrant < durationMs) {
                    Log.w(TAG, "Time is too close to previous grant")
                    delegate?.serviceFailed(this, context.resources.getString(R.string.error_only_one_code_tal))
                    return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_only_one_code_tal))
                }

                if (DateHelpers.isToday(ticket.grantTime)) {
                    ++ticketsCreatedToday
                }
            }
        }

        // Only tickets whose grantTime DateHelpers.isToday accepts are counted toward dailyMax.
        if (ticketsCreatedToday >= ticketCode.dailyMax) {
            Log.w(TAG, "Daily max reached: $ticketsCreatedToday")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_max_scan_reached))
            return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_max_scan_reached))
        }

        var boosterMultiplier: Int? = null

        // We can be sure at this point that this ticket will at least be a regular ticket that
        // increases the challenger's step count, but may have more ticket types depending on the booster values.
        if (!ticketCode.boosters?.trim(',').isNullOrEmpty()) {
            val boosters = ticketCode.boosters
            val boosterValues = boosters!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Determine correct booster multiplier
            // Take the number of tickets scanned and modulo this to the number of possible booster values.
            val index = ticketCount % boosterValues.size

            try {
                boosterMultiplier = Integer.parseInt(boosterValues[index])
            } catch (ex: NumberFormatException) {
                Log.w(TAG, "Invalid booster value in ticket code")
                delegate?.serviceFailed(this, context.resources.getString(R.string.error_please_contact_support))
                return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_please_contact_support))
            }

        }

        // A twitter code with both handle and hashtag blank matches no branch below, so it ends up
        // as Regular.
        if (ticketCode.ticketCodeType == TicketCode.CodeType.twitter.ordinal &&
            !((ticketCode.twitterHandle == null || ticketCode.twitterHandle!!.isBlank()) &&
            (ticketCode.twitterHashtag == null || ticketCode.twitterHashtag!!.isBlank())))
        {
            return TicketCodeType.Twitter(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.facebook.ordinal) {
            return TicketCodeType.Facebook(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.instagram.ordinal) {
            return TicketCodeType.Instagram(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.link.ordinal) {
            return TicketCodeType.Link(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.media.ordinal) {
            return TicketCodeType.Media(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.virtualRun.ordinal) {
            return TicketCodeType.VirtualRun(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.manualActivity.ordinal) {
            // ManualActivity is built without the booster multiplier.
            return TicketCodeType.ManualActivity(ticketCode)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.mindfulnessJournal.ordinal) {
            return TicketCodeType.MindfulnessJournal(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.emailConnect.ordinal) {
            return TicketCodeType.EmailConnect(ticketCode, boosterMultiplier)
        }

        if (ticketCode.ticketCodeType == TicketCode.CodeType.chat.ordinal) {
            return TicketCodeType.Chat(ticketCode, boosterMultiplier)
        }

        // A social code with no codeStr falls through to Regular.
        if (ticketCode.ticketCodeType == TicketCode.CodeType.social.ordinal && codeStr != null) {
            val (eventId, scannedUUID) = extractPeerInfo(codeStr)

            val event = EventService(context).currentEvent
            // First validate the ticket that the scanned event ID is from the currently active
            // event. The only case where this would be false would be if the user scanned an
            // outdated code from a previous event.
            if (event == null || eventId != event.id) {
                // Social errors return without calling delegate.serviceFailed, unlike the checks
                // above.
                return TicketCodeType.Error(ticketCode, context.getString(R.string.scanned_code_not_from_challenge))
            }
            // This also rejects the user's own UUID, so scanning your own connect code fails here.
            if (!isValidSocialUUID(scannedUUID)) {
                return TicketCodeType.Error(ticketCode, context.getString(R.string.scanned_connect_code_not_valid))
            }
            val myUUID = UserService(context).currentUser?.activeAttendance?.uuid ?: return TicketCodeType.Error(ticketCode, "Misconfigured user: UUID missing")

            // Order by natural ordinal the two uuids to remove the possibility of duplicates
            // by simply mutually scanning each other's QR codes.
            val attendees = if (scannedUUID > myUUID) {
                "$myUUID:$scannedUUID"
            } else {
                "$scannedUUID:$myUUID"
            }
            // Both users build the same "smaller:larger" key. If either has already been granted a
            // ticket with that value for this code, the scan is refused.
            if (isDuplicateTicket(attendees, ticketCode)) {
                return TicketCodeType.Error(ticketCode, "You already connected with this attendee")
            }
            return TicketCodeType.Social(ticketCode, attendees, boosterMultiplier)
        }

        return TicketCodeType.Regular(ticketCode, boosterMultiplier)
    }

    fun analyzeCodeOffline(code: String): TicketCodeType {

        // "social:" codes are looked up by code type rather than by name, and the full scanned
        // string is passed on for analyze to parse.
        if (code.startsWith("social:")) {
            val connectCode = TicketService(context).findTicketCodeByType(TicketCode.CodeType.social.ordinal, true)
            return if (connectCode == null) {
                Log.e(TAG, "Ticket code not found for this event")
                delegate?.serviceFailed(this, context.resources.getString(R.string.error_invalid_code))
                // Here connectCode is null, so the Error carries no ticket code.
                TicketCodeType.Error(
                    connectCode,
                    context.resources.getString(R.string.error_invalid_code)
                )
            } else analyze(connectCode, code)
        }

        val ticketCode = TicketService(context).findActiveTicketCodeByNameOrCode(code)

        return if (ticketCode == null) {
            Log.e(TAG, "Ticket code not found for this event")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_invalid_code))
            TicketCodeType.Error(
                ticketCode,
                context.resources.getString(R.string.error_invalid_code)
            )
        } else analyze(ticketCode, code)
    }

    private fun canCreateTickets(ticketCode: TicketCode): Boolean {
        return if (ticketCode.createsTickets == TicketCode.CreatesTickets.always.ordinal) {
            true
        } else {
            // Codes that don't always create tickets need an attached, running event. A null event
            // means no tickets.
            ticketCode.event != null && ticketCode.event!!.isRunning()
        }
    }

    companion object {
        private const val MAGICAL_RANK = "---RANK---"

        private val TAG = TicketCodeAnalyzerService::class.java.simpleName
    }

    /**
     * Expects "social:<eventId>:<uuid>", which splits on ':' into exactly three parts. Any other
     * part count, or a non-numeric middle part, yields event id 0, which the event-id check then
     * rejects.
     */
    private fun extractPeerInfo(code: String): Pair<Int, String> {
        val values = code.split(':')
        return if (values.size == 3) {
            Pair(values[1].toIntOrNull() ?: 0, values[2])
        } else {
            Pair(0, "00000000-0000-0000-0000-000000000000")
        }
    }

    private fun isValidSocialUUID(uuid: String): Boolean {
        // A malformed UUID makes the scanned code invalid
        val parsed = try {
            UUID.fromString(uuid)
        } catch (ex: IllegalArgumentException) {
            null
        }
        return if (parsed != null) {
            // When there is no current attendance UUID, the comparison is against null, so any
            // well-formed UUID passes.
            uuid != UserService(context).currentUser?.activeAttendance?.uuid
        } else {
            false
        }
    }

    private fun isDuplicateTicket(value: String, ticketCode: TicketCode): Boolean {
        val existingTicket = TicketService(context).findTicketByValue(value, ticketCode)
        return existingTicket != null
    }
}
