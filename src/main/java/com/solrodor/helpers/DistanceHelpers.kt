package com.solrodor.helpers

object DistanceHelpers {
    /**
     * An average stride of 0.762 m, so 10,000 steps are about 7.6 km or 4.7 miles.
     */
    private const val KILOMETERS_PER_STEP = 0.000762
    private const val KILOMETERS_PER_MILE = 1.609344

    fun stepsToKilometers(steps: Int): Double = steps * KILOMETERS_PER_STEP

    fun stepsToMiles(steps: Int): Double = stepsToKilometers(steps) / KILOMETERS_PER_MILE
}
