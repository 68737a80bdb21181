/*
 * Ticket code definition, read from JSON and stored with ORMLite: limits, an active window, social
 * and link settings, config maps and the tickets it owns. FeatureIcon.iconResId turns an ordinal
 * into a resource id through the constant's snake-case name and ImageHelper. isActive compares the
 * current time with the optional activeFrom and activeTo bounds. folderChildren resolves stored
 * child names into active TicketCode objects by asking TicketService once per name.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.camelToSnakeCase
import com.solrodor.services.ticket.TicketService
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

import java.net.URL
import java.util.Date
import java.util.HashMap

@DatabaseTable
class TicketCode : AttributeFactory {
    /**
     * Ordinals select icons, so reordering or inserting constants changes which icon an existing
     * ordinal maps to.
     */
    enum class FeatureIcon {
        featureScanIn,
        featureTweet,
        featureFacebook,
        featureYoga,
        featureNutrition,
        featureMeditate,
        featureLink,
        featureConnect,
        featureVirtualRun,
        featureGratitudeMedia,
        featureMindfulnessJournal,
        featureEmailConnect,
        featureManualActivity,
        featureInstagram,
        featureChat,
        featureFolder;

        companion object {
            private fun iconName(ordinal: Int): String {
                // The valid range is 0 to 15; any other ordinal throws
                // ArrayIndexOutOfBoundsException. For example, ordinal 1 picks featureTweet before
                // it is converted to snake case.
                return values()[ordinal]
                    .name
                    .camelToSnakeCase()
            }

            fun iconResId(ordinal: Int): Int {
                return ImageHelper.getResId(iconName(ordinal))
            }
        }
    }

    enum class CodeType {
        qrScan, twitter, media, social, location, facebook, link, virtualRun, mindfulnessJournal, emailConnect, manualActivity, instagram, chat, folder
    }

    enum class CreatesTickets {
        always, during_event
    }

    @DatabaseField(generatedId = true)
    private var localId = 0

    @DatabaseField
    val id = 0

    @DatabaseField
    val name: String? = null

    @DatabaseField
    val label: String? = null

    @DatabaseField
    val code: String? = null

    @DatabaseField
    val max = 0

    @DatabaseField
    val dailyMax = 0

    @DatabaseField
    val throttleMinutes = 0

    @DatabaseField
    val ticketCodeType = 0

    @DatabaseField
    val priority = 0

    @DatabaseField
    val twitterHashtag: String? = null

    @DatabaseField
    val twitterHandle: String? = null

    @SerializedName("description")
    @DatabaseField
    val descr: String? = null

    @DatabaseField
    val socialMediaHashtag: String? = null

    @DatabaseField
    val socialMediaHandle: String? = null

    @DatabaseField
    val createsTickets = 0

    @DatabaseField
    val participationMessage: String? = null

    @DatabaseField
    val url: String? = null

    @DatabaseField
    val boosters: String? = null

    @DatabaseField
    val featureIcon = 0

    @DatabaseField
    val activeFrom: Date? = null

    @DatabaseField
    val activeTo: Date? = null

    @DatabaseField
    val confirmation: String? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var event: Event? = null

    /**
     * ORMLite fills this with the Tickets whose ticketCode points at this row; by default it is
     * lazy, so iterating it queries the database.
     */
    @ForeignCollectionField
    val tickets: ForeignCollection<Ticket>? = null

    // URL for an image to be used to visually represent the code.
    @DatabaseField
    var thumbnailUrl: String? = null

    @DatabaseField
    val configCsvUrl: String? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val config: HashMap<String, String>? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val renderedConfig: HashMap<String, String>? = null

    /**
     * The code string itself serves as the link target.
     */
    val linkURL: URL?
        get() = makeURL(code, null)

    val configCsvURL: URL?
        get() = makeURL(configCsvUrl, null)

    val isActive: Boolean
        get() {
            val now = Date()
            // Either bound may be null, which leaves that side open. With activeFrom at 10:00 and
            // now at 09:59, compareTo is negative and the code counts as inactive. A time exactly
            // equal to either bound still counts as active.
            if (activeFrom != null && now.compareTo(activeFrom) < 0) {
                return false
            }
            return !(activeTo != null && now.compareTo(activeTo) > 0)
        }

    /**
     * This defaults to an empty array, so folderChildren yields an empty list rather than null
     * unless a null is stored.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var folderChildrenNames: Array<String>? = emptyArray()

    // Resolves the child names to the currently active ticket codes, skipping unknown ones.
    val folderChildren: List<TicketCode>?
        get() {
            val names = folderChildrenNames
            if (names != null) {
                val children: MutableList<TicketCode> = ArrayList()
                for (name in names) {
                    // A new TicketService is created and queried for each name. Names without an
                    // active match are dropped, and the result keeps the order of
                    // folderChildrenNames.
                    val child = TicketService().findActiveTicketCodeByName(name)
                    if (child != null) {
                        children.add(child)
                    }
                }
                return children
            }
            return null
        }
}
