/*
 * One participant's place, country, nickname, time and steps in a leaderboard.
 */
package com.solrodor.model

class Ranking {
    var rank: Int = 0
    var countryCode2: String? = null
    var nickName: String? = null
    var chrono: String? = null
    var stepCount: Int = 0
}
