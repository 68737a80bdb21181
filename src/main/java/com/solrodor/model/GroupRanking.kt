/*
 * One group's place, name and total steps in a leaderboard.
 */
package com.solrodor.model

class GroupRanking {
    var rank: Int = 0
    var name: String? = null
    var stepCount: Int = 0
}
