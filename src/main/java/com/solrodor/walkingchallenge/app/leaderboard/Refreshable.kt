package com.solrodor.walkingchallenge.app.leaderboard

/**
 * A list adapter whose content can be reloaded on demand.
 */
interface Refreshable {
    fun refresh()
}
