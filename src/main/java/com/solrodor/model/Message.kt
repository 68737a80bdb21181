/*
 * A websocket message stored in the local table; messageId, channel and receivedAt match the
 * fields RestMessage sends to ask for missed messages.
 */
package com.solrodor.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * A message received over the websocket.
 */
@DatabaseTable
class Message {
    @DatabaseField(generatedId = true)
    var localId: Int = 0

    @DatabaseField
    var messageId: Int = 0

    @DatabaseField
    var channel: String? = null

    @DatabaseField
    var text: String? = null

    @DatabaseField
    var receivedAt: Date? = null
}
