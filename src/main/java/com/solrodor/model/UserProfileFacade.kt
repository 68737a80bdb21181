/*
 * Read-only view of a user profile in which every property has a default, so an implementer
 * overrides only the fields it holds. Nullable properties default to null, customLabels defaults
 * to an empty array and metric defaults to false.
 */
package com.solrodor.model

import java.net.URL

interface UserProfileFacade {
    val gender: String?
        get() = null
    val weight: Int?
        get() = null
    val height: Int?
        get() = null
    val connectInterest: String?
        get() = null
    val age: Int?
        get() = null
    val birthYear: Int?
        get() = null
    val zip: Int?
        get() = null
    val ethnicity: String?
        get() = null
    val avatarURL: URL?
        get() = null

    val group: String?
        get() = null

    val groupLabel: String?
        get() = null

    /**
     * The only non-nullable property, so callers always get a usable unit flag.
     */
    val metric: Boolean
        get() = false

    val nickName: String?
        get() = null

    val country: String?
        get() = null

    val countryCode2: String?
        get() = null

    val custom1: String?
        get() = null

    val custom2: String?
        get() = null

    val custom3: String?
        get() = null

    val custom4: String?
        get() = null

    val custom5: String?
        get() = null

    /**
     * The default is an empty array rather than null; a profile holds null when it has no labels.
     */
    val customLabels: Array<String>?
        get() = arrayOf()
}
