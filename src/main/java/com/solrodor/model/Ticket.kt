/*
 * ORMLite row for a granted ticket, linked to its TicketCode and Attendance, with a grant time, a
 * type, an optional booster value and a serialized string config map.
 */
package com.solrodor.model

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.util.Date
import java.util.HashMap

@DatabaseTable
class Ticket {

    @DatabaseField(generatedId = true)
    private var localId = 0

    @DatabaseField
    var booster: Int? = null

    @DatabaseField
    var value: String? = null

    @DatabaseField
    var details: String? = null

    @DatabaseField
    var id = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var ticketCode: TicketCode? = null

    /**
     * This id is stored in addition to the foreign ticketCode, and nothing in this class keeps the
     * two equal.
     */
    @DatabaseField
    var ticketCodeId = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    var attendance: Attendance? = null

    @DatabaseField
    var grantTime: Date? = null

    @DatabaseField
    var ticketType = 0

    /**
     * The config map is saved as one Java-serialized value rather than as separate columns.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var config: HashMap<String, String>? = null
}
