/*
 * ORMLite-mapped single sign-on settings: issuer, client identifier, redirect URIs, scopes, title
 * and type, plus an optional linked Theme.
 */
package com.solrodor.model

import com.j256.ormlite.field.DatabaseField

import java.util.Date

class SsoConfig {

    @DatabaseField(generatedId = true)
    var localId = 0

    @DatabaseField
    var issuerUri: String? = null

    @DatabaseField
    var clientIdentifier: String? = null

    @DatabaseField
    var redirectUri: String? = null

    @DatabaseField
    var endSessionRedirectUri: String? = null

    @DatabaseField
    var scopes: String? = null

    /**
     * This flag is held as text rather than Boolean, so readers must interpret the string
     * themselves.
     */
    @DatabaseField
    var isExclusive: String? = null

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var ssoConfigType: String? = null

    @DatabaseField
    var updatedAt: Date? = null

    /**
     * Only the Theme's id is stored in this row, and foreignAutoRefresh makes ORMLite load the
     * full Theme when this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var theme: Theme? = null
}
