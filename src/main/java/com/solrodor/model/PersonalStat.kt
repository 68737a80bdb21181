/*
 * ORMLite-mapped row that pairs an id with a map of named numeric values.
 */
package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

import java.util.HashMap

class PersonalStat {

    @DatabaseField(generatedId = true)
    var localId = 0

    @DatabaseField
    var id = 0

    /**
     * The map is persisted as one Java-serialized value, so it is always written and read whole.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    val stat: HashMap<String, Number>? = null
}
