package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.net.URL

/**
 * The user's challenge profile. Every field has a bean getter named after its JSON key
 * (birth_year -> getBirthYear()), which the profile screen looks up by reflection.
 */
@DatabaseTable
class UserProfile : UserProfileFacade, AttributeFactory {
    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id: Int = 0

    @DatabaseField
    override var nickName: String? = null

    /** "male", "female", "other" or null. */
    @DatabaseField
    override var gender: String? = null

    @DatabaseField
    override var age: Int? = null

    @DatabaseField
    override var birthYear: Int? = null

    /** Centimetres, or total inches when not metric. */
    @DatabaseField
    override var height: Int? = null

    @DatabaseField
    override var weight: Int? = null

    @DatabaseField
    override var zip: Int? = null

    @DatabaseField
    override var connectInterest: String? = null

    @DatabaseField
    override var ethnicity: String? = null

    @DatabaseField
    override var group: String? = null

    @DatabaseField
    override var groupLabel: String? = null

    @DatabaseField
    override var metric: Boolean = false

    @DatabaseField
    override var country: String? = null

    @DatabaseField
    override var countryCode2: String? = null

    @DatabaseField
    override var custom1: String? = null

    @DatabaseField
    override var custom2: String? = null

    @DatabaseField
    override var custom3: String? = null

    @DatabaseField
    override var custom4: String? = null

    @DatabaseField
    override var custom5: String? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    override var customLabels: Array<String>? = null

    /** null, or the marker "purge" (remove the avatar) or "validated" (a new one was uploaded). */
    @DatabaseField
    var avatar: String? = null

    @DatabaseField
    var avatarUrl: String? = null

    override val avatarURL: URL?
        get() = makeURL(avatarUrl, null)
}
