/*
 * Aggregate statistics that Gson fills from JSON and ORMLite caches as a table row. Where the JSON
 * key differs from the property, @SerializedName bridges the two, while ORMLite still names the
 * columns after the properties.
 */
package com.solrodor.model

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date

@DatabaseTable
class Stat {

    /**
     * The database assigns this on insert, independently of id, which comes with the data.
     */
    @DatabaseField(generatedId = true)
    var localId = 0

    @DatabaseField
    var id = 0

    @SerializedName("updated_at")
    @DatabaseField
    var updatedAt: Date? = null

    @SerializedName("totalsteps")
    @DatabaseField
    var totalSteps = 0

    @SerializedName("fundsraisedtowards50k")
    @DatabaseField
    var fundsRaised = 0

    /**
     * The JSON key and the property name say different things, so renaming either side silently
     * breaks the mapping.
     */
    @SerializedName("numparticipants75k")
    @DatabaseField
    var thresholdReached = 0

    @DatabaseField
    var message: String? = null

    @DatabaseField
    var fundsThreshold = 0

    @DatabaseField
    var stepThreshold = 0

    @SerializedName("event_start")
    @DatabaseField
    var eventStart: Date? = null

    @SerializedName("event_end")
    @DatabaseField
    var eventEnd: Date? = null

    @SerializedName("ydaychamp")
    @DatabaseField
    var ydayChamp: String? = null

    @DatabaseField
    var ydayavg = 0
}
