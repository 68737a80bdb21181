package com.solrodor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * The paired step tracker. id is the server id, 0 until the server has it.
 */
@DatabaseTable
class Device {
    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var id: Int = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var address: String? = null

    @DatabaseField
    var createdAt: Date? = null

    @DatabaseField
    var lastSync: Date? = null

    @DatabaseField
    var lastBatteryUpdate: Date? = null

    @DatabaseField
    var batteryPercent: Int = 0
}
