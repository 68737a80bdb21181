/*
 * ORMLite-mapped ranking entry holding an id, chrono text, rank and step count.
 */
package com.solrodor.model

import com.j256.ormlite.field.DatabaseField

class PersonalRanking {

    @DatabaseField(generatedId = true)
    var localId = 0

    @DatabaseField
    var id = 0

    @DatabaseField
    var chrono: String? = null

    @DatabaseField
    var rank = 0

    @DatabaseField
    var stepCount = 0

    var scanCount = 0
}
