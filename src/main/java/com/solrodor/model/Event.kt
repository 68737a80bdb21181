/*
 * Event is an ORMLite row with Gson key names, recording when a challenge runs and which features
 * it turns on. The time helpers compare dates against eventStart and eventEnd. Each feature flag
 * reads tagList through hasTag, which logs at verbose level on a match, and every flag is computed
 * again on each read.
 */
package com.solrodor.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.DateHelpers
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date
import java.util.concurrent.TimeUnit

@DatabaseTable
class Event {
    @DatabaseField(generatedId = true)
    var localId: Int = 0
        private set

    @DatabaseField
    var id: Int = 0
        private set

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var name: String? = null

    @SerializedName("start_time")
    @DatabaseField
    var startTime: Date? = null
        private set

    @SerializedName("event_start")
    @DatabaseField
    var eventStart: Date? = null

    @SerializedName("event_end")
    @DatabaseField
    var eventEnd: Date? = null

    @SerializedName("ticket_codes")
    var ticketCodeList: ArrayList<TicketCode>? = null
        private set

    @SerializedName("ticket_code_collection")
    @ForeignCollectionField
    var ticketCodes: ForeignCollection<TicketCode>? = null
        private set

    @DatabaseField
    var current: Boolean = false

    @DatabaseField
    var activationCode: String? = null

    @DatabaseField
    var priority: Int = 0

    // See Event.hasTag()
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var tagList: Array<String>? = emptyArray()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var clusterList: Array<String>? = emptyArray()

    fun isInFirstDay(activityDate: Date?): Boolean {
        return DateHelpers.isInSameDay(eventStart, activityDate)
    }

    /**
     * eventStart must be set, or the !! throws. Ten minutes after the start the cap is 10 * 350 =
     * 3500; at 59 seconds, toMinutes truncates to 0, so the cap is 0.
     */
    fun maxAllowedStepCount(activityDate: Date): Long {
        val timeSinceStart = activityDate.time - eventStart!!.time
        if (timeSinceStart < 0) {
            // In the future. Don't filter out anything
            return java.lang.Long.MAX_VALUE
        }

        val minutesSinceStart = TimeUnit.MILLISECONDS.toMinutes(timeSinceStart)

        return minutesSinceStart * MAX_STEPS_PER_MINUTE
    }

    /**
     * Both bounds are inclusive, and an event missing either date never counts as running.
     */
    fun isRunning(): Boolean {
        val start = eventStart ?: return false
        val end = eventEnd ?: return false
        val currentTimestamp = Date()
        return currentTimestamp >= start && currentTimestamp <= end
    }

    /**
     * A null tagList counts as having no tags, so the check returns false.
     */
    private fun hasTag(tag : String) : Boolean {
        if (tagList?.contains(tag) == true) {
            Log.v(TAG, "Event has " + tag)
            return true
        }
        return false
    }

    val hasNoSteps: Boolean
        get() = hasTag(NO_STEPS_TAG)

    val hasNoRegistration: Boolean
        get() = hasTag(NO_REGISTRATION_TAG)

    val hasBmi: Boolean
        get() = hasTag(BMI_TAG)

    val needsActivitionCodeCheck: Boolean
        get() = hasTag(CHECK_ACTIVATION_CODE_TAG)

    val usesChallengeProfile: Boolean
        get() = hasTag(CHALLENGE_PROFILE_TAG)

    /**
     * Throws when title is null.
     */
    override fun toString(): String {
        return title!!
    }

    companion object {
        private val TAG = "Event"
        private val BMI_TAG = "bmi"
        private val NO_STEPS_TAG = "no_steps"
        private val NO_REGISTRATION_TAG = "no_registration"
        private val CHECK_ACTIVATION_CODE_TAG = "check_activation_code"
        private val CHALLENGE_PROFILE_TAG = "challenge_profile"

        private val MAX_STEPS_PER_MINUTE = 350
    }
}
