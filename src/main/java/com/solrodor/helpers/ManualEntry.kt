/*
 * Holds a chosen option and duration, and turns them into a step total using the option's
 * steps-per-minute rate; choices must be non-empty.
 */
package com.solrodor.helpers

class ManualEntry(var choices: List<Pair<String, Int>>) {

    var choice: String? = choices[0].first
    var hours = 0
    var minutes = 0

    val stepsPerMinute: Int?
        get() {
            return choice?.let { choice ->
                choices
                    .indexOfFirst { it.first == choice }
                    .takeIf { it >= 0 }
                    ?.let { choices[it].second }
            }
        }

    /**
     * For example, a rate of 100 with 1h 30m gives 100 * 90 = 9000; a null or unmatched choice
     * gives 0.
     */
    val steps: Int
        get() = stepsPerMinute?.let { it * (hours * 60 + minutes) } ?: 0

    val description: String
        get() = "$choice ${hours}h ${minutes}m (${stepsPerMinute}s/m)"

}
