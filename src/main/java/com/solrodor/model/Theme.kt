/*
 * Theme is an ORMLite-persisted record of event branding and feature settings that can also be
 * filled by Gson, since one field carries a SerializedName. Most settings are stored as raw
 * strings, and typed views are computed from them on every read. Colours go through makeColorId,
 * links through makeURL, and menu entries through makeCustomMenuPair, each with a fallback; CSV
 * columns are split into lists or enum sets. Nothing is cached, so each getter call reparses, and
 * no call order is required.
 */
package com.solrodor.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.solrodor.services.device.StepSource
import com.solrodor.services.user.UserAttribute
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import java.net.URL
import java.util.Date
import java.util.Locale

class Theme : AttributeFactory {

    /**
     * ORMLite assigns this primary key on insert; id is a separate plain column that ORMLite does
     * not generate.
     */
    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id = 0

    @DatabaseField
    var updatedAt: Date? = null
    @DatabaseField
    var installedAt: Date? = null

    // Stored values fall back to default paths when unset
    @DatabaseField
    private var faqUrl: String? = null
        get() = field ?:
            "/faq"

    @DatabaseField
    private var feedbackUrl: String? = null
        get() = field ?:
            "/feedback"

    @DatabaseField
    var termsUrl: String? = null
        get() = field ?:
            "/terms"

    @DatabaseField
    var privacyUrl: String? = null
        get() = field ?:
            "/privacy"

    /**
     * Only Gson fills this list; with no DatabaseField annotation, ORMLite never stores it.
     */
    @SerializedName(value = "sso_configs")
    var ssoConfigList: ArrayList<SsoConfig>? = null

    /**
     * ORMLite loads this foreign collection from the rows that point back at this theme, so only
     * ORMLite or code inside this class can assign it.
     */
    @SerializedName(value = "sso_config_collection")
    @ForeignCollectionField
    var ssoConfigs: ForeignCollection<SsoConfig>? = null
        private set

    @DatabaseField
    var scanTitle: String? = null

    @DatabaseField
    var scanUsesTextInput: Boolean = false

    @DatabaseField
    var scanInstructions: String? = null

    @DatabaseField
    var scanEnabled: Boolean = false

    @DatabaseField
    var scanButtonImage: String? = null

    @DatabaseField
    var socialScanButtonImage: String? = null

    @DatabaseField
    private var primaryColor: String? = null

    @DatabaseField
    private var secondaryColor: String? = null

    @DatabaseField
    private var primaryReverseColor: String? = null

    @DatabaseField
    private var secondaryReverseColor: String? = null

    @DatabaseField
    var logoUrl: String? = null

    @DatabaseField
    var sponsorUrl: String? = null

    @DatabaseField
    var hotelsCsvUrl: String? = null

    @DatabaseField
    var braceletImage: String? = null

    @DatabaseField
    var braceletTitle: String? = null

    @DatabaseField
    var brandingFooterImage: String? = null

    @DatabaseField
    var brandingFooterUrl: String? = null

    @DatabaseField
    var brandingFooterUrlTitle: String? = null

    @DatabaseField
    var customLabels: String? = null

    @DatabaseField
    private var customMenu1: String? = null

    @DatabaseField
    private var customMenu2: String? = null

    @DatabaseField
    var groupTitleLabel: String? = null

    @DatabaseField
    var userGroups: String? = null

    @DatabaseField
    var showLeaderboard: Boolean = false

    @DatabaseField
    var brandingBackgroundColors: String? = null

    /**
     * Stored as a Java-serialized blob, so every value placed in the map must be Serializable for
     * the write to succeed.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var challengeProfileConfig: HashMap<String, Any>? = null
        private set

    /**
     * Raw comma-separated attribute names, which only hiddenUserAttributeSet reads.
     */
    @DatabaseField
    private var hiddenUserAttributes: String? = null

    @DatabaseField
    var allowEventSwitch: Boolean = false

    @DatabaseField
    var socialScanTicketCode: String? = null

    @DatabaseField
    var facebookTicketCode: String? = null

    @DatabaseField
    var twitterTicketCode: String? = null

    @DatabaseField
    var stepSources: String? = null

    /**
     * Stored as a serialized blob; the arrays start empty rather than null, so callers can iterate
     * them without null checks.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var featureList: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var instagramTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var linkTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var mediaStreamingTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var virtualRunTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var manualActivityTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var mindfulnessJournalTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var emailConnectTicketCodes: Array<String> = arrayOf()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chatTicketCodes: Array<String> = arrayOf()

    @DatabaseField
    var meditationTicketCode: String? = null

    /**
     * Each colour getter hands the stored string and a fixed hex fallback to makeColorId on every
     * read.
     */
    val primaryColorId: Int
        get() = makeColorId(primaryColor, "#4E4A76")

    val secondaryColorId: Int
        get() = makeColorId(secondaryColor, "#5eb0cc")

    val primaryReverseColorId: Int
        get() = makeColorId(primaryReverseColor, "#FFFFFF")

    val secondaryReverseColorId: Int
        get() = makeColorId(secondaryReverseColor, "#FFFFFF")

    val hotelsCsvURL: URL?
        get() = makeURL(hotelsCsvUrl, null)

    val activationCode: String?
        get() = null

    /**
     * The termsUrl getter already substitutes "/terms" for null, so makeURL never receives null
     * here.
     */
    val termsURL: URL?
        get() = makeURL(termsUrl, "/terms")

    val privacyURL: URL?
        get() = makeURL(privacyUrl, "/privacy")

    val faqURL: URL?
        get() = makeURL(faqUrl, "/walkfaq")

    val feedbackURL: URL?
        get() = makeURL(feedbackUrl, "/walkfeedback")

    val brandingImageURL: URL?
        get() = makeURL(logoUrl, null)

    val sponsorImageURL: URL?
        get() = makeURL(sponsorUrl, null)

    val braceletImageURL: URL?
        get() = makeURL(braceletImage, null)

    val brandingFooterImageURL: URL?
        get() = makeURL(brandingFooterImage, null)

    /**
     * Rebuilt from the raw menu string on each access, so a changed customMenu1 shows up at once.
     */
    val customMenu1Pair: Pair<String, URL?>?
        get() = makeCustomMenuPair(customMenu1)

    val customMenu2Pair: Pair<String, URL?>?
        get() = makeCustomMenuPair(customMenu2)


    // Convenience Functions

    val userProfileConfig: Map<String, Any> get() {
        // Every read logs the "country" entry at verbose level; a null config yields an empty map.
        Log.v(TAG, "ChallengeProfileConfig = ${challengeProfileConfig?.get("country")}")
        return challengeProfileConfig ?: emptyMap()
    }

    // Retrieve a set of valid UserAttributes found in the hiddenUserAttributes CSV string
    val hiddenUserAttributeSet: Set<UserAttribute> get() {
        val hiddenAttrs = HashSet<UserAttribute>()
        // Only null selects the defaults; an empty string splits to a single blank item, which
        // dropLastWhile removes, so the result is an empty set.
        if (hiddenUserAttributes == null)
            return DEFAULT_HIDDEN_USER_ATTRIBUTES

        // Example: "group, Country ,foo" splits to "group", " Country ", "foo"; GROUP and COUNTRY
        // are added and "foo" is skipped by the catch below.
        val csvItems = hiddenUserAttributes!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (csvItem in csvItems) {
            try {
                // valueOf needs the exact enum name, so each item is trimmed and upper-cased
                // first.
                hiddenAttrs.add(UserAttribute.valueOf(csvItem.trim { it <= ' ' }.uppercase(Locale.getDefault())))
            } catch (ignore: IllegalArgumentException) {
                // unknown attribute names are skipped
            }

        }
        return hiddenAttrs
    }

    val customLabelList: List<String> get() {
        if (isEmpty(customLabels)) {
            return ArrayList()
        }

        val items = ArrayList<String>()
        // dropLastWhile removes only trailing empty items, and it runs before trimming, so "a,,b"
        // gives "a", "", "b" and "a, " gives "a", "".
        val csvItems = customLabels!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (csvItem in csvItems) {
            items.add(csvItem.trim { it <= ' ' })
        }
        return items
    }

    val userGroupList: List<String> get() {
        if (isEmpty(userGroups)) {
            return ArrayList()
        }

        val items = ArrayList<String>()
        // The parsing rules match customLabelList, so interior blanks survive as empty strings.
        val csvItems = userGroups!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (csvItem in csvItems) {
            items.add(csvItem.trim { it <= ' ' })
        }
        return items
    }

    val stepSourceSet: Set<StepSource> get() {
        // The local name shadows the field, which is why the field is read through this.
        val stepSources = HashSet<StepSource>()
        if (isEmpty(this.stepSources))
            // The shared default set is returned here, while unknown names in a non-empty string
            // can leave an empty set.
            return DEFAULT_STEP_SOURCES

        val csvItems = this.stepSources!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (csvItem in csvItems) {
            try {
                stepSources.add(StepSource.valueOf(csvItem.trim { it <= ' ' }.uppercase(Locale.getDefault())))
            } catch (ignore: IllegalArgumentException) { }
        }
        return stepSources
    }

    val brandingBackGroundColorList: List<Int> get() {
        if (isEmpty(brandingBackgroundColors)) {
            return ArrayList()
        }

        val items = ArrayList<Int>()
        // Each item becomes one entry, blanks included: "#000, ,#111" gives three colours, and the
        // middle one is makeColorId applied to an empty string with the white fallback.
        val csvItems = brandingBackgroundColors!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (csvItem in csvItems) {
            items.add(makeColorId(csvItem.trim { it <= ' ' }, "#FFFFFF"))
        }
        return items
    }

    fun showGiveAwayEntries(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "Theme"

        /**
         * The same set instance is returned on every call that falls back to the defaults.
         */
        private val DEFAULT_HIDDEN_USER_ATTRIBUTES = HashSet(listOf(
            UserAttribute.GROUP,
            UserAttribute.JOBTITLE,
            UserAttribute.COMPANYNAME,
            UserAttribute.COUNTRY
        ))

        private val DEFAULT_STEP_SOURCES = HashSet(listOf(
            StepSource.SPARKBAND,
            StepSource.PHONE,
            StepSource.FITBIT,
            StepSource.GARMIN,
            StepSource.GOOGLEFIT))
    }

}
