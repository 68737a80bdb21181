/*
 * Attendance is an ORMLite row that ties a user and a user profile to an Event, with tickets and
 * step blocks held as foreign collections. Gson names map JSON keys onto the fields, and the
 * relations and ticket lists carry SkipSerialization. The attendance implements AttributeFactory,
 * so it inherits that interface's string-to-value helpers. userProfileFacade resolves a display
 * identity from the app-wide services on each read and never returns null.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.solrodor.model.rest.SkipSerialization
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Attendance : AttributeFactory {
    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id: Int = 0
        private set

    @DatabaseField
    var status : Int = 0

    @DatabaseField
    var uuid: String? = null

    /**
     * This is the JSON form of the tickets and has no column; persisted tickets are reached
     * through the foreign collection below.
     */
    @SerializedName("tickets")
    @SkipSerialization
    var ticketList: ArrayList<Ticket>? = null
        private set

    @SerializedName("ticket_collection")
    @SkipSerialization
    @ForeignCollectionField
    var tickets: ForeignCollection<Ticket>? = null

    /**
     * With foreignAutoRefresh, ORMLite loads the whole Event whenever this row is queried, not
     * just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @SkipSerialization
    var event: Event? = null

    @DatabaseField
    var socialQrCode: String? = null

    @DatabaseField
    var pushAddress: String? = null

    @ForeignCollectionField
    @SkipSerialization
    var steps: ForeignCollection<StepsBlock>? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @SkipSerialization
    var userProfile: UserProfile? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @SkipSerialization
    var user: User? = null

    enum class Status {
        LEGACY,
        UNCONFIGURED,
        CONFIGURED;
    }

    /**
     * The fallback order is the current profile when an event is set, then UserService's current
     * user, then an anonymous facade with a fixed placeholder nickname.
     */
    val userProfileFacade: UserProfileFacade get()
    {
        // Any event yields the current profile; the tag lookup only logs
        val profile = event?.let {
            it.usesChallengeProfile
            UserProfileService(MyApp.applicationContext()).current
        }
        return profile ?: UserService(MyApp.applicationContext()).currentUser ?: object: UserProfileFacade {
            override val nickName: String?
                get() = "NICKNAME NOT CONFIGURED"
        }
    }
}
