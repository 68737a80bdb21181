package com.solrodor.model

import java.util.Date

/**
 * The server's step total for one day that starts at date.
 */
class StepsConsolidation {
    var date: Date? = null
    var count: Int? = null
}
