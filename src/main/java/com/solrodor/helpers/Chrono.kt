/*
 * Holds an hours-minutes-seconds duration that can be built from a colon string or a second count,
 * printed zero-padded and ordered.
 */
package com.solrodor.helpers

data class Chrono(val hours: Int, val minutes: Int, val seconds: Int): Comparable<Chrono> {

    companion object {
        /**
         * "1:05:30" gives (1, 5, 30). Fewer than three parts or any non-integer part gives all
         * zeros, and parts after the third are ignored.
         */
        operator fun invoke(fromString: String): Chrono {
            val fromStrings = fromString.split(":")
            if (fromStrings.count() < 3) {
                return Chrono(0, 0, 0)
            }
            return try {
                Chrono(fromStrings[0].toInt(), fromStrings[1].toInt(), fromStrings[2].toInt())
            } catch (e: NumberFormatException) {
                Chrono(0, 0, 0)
            }
        }

        /**
         * Hours are not wrapped at 24: 3725 gives (1, 2, 5) and 90000 gives (25, 0, 0).
         */
        operator fun invoke(fromSeconds: Long): Chrono {
            return Chrono(
                    (fromSeconds / 3600).toInt(),
                    ((fromSeconds / 60 % 60)).toInt(),
                    (fromSeconds % 60).toInt()
            )
        }
    }

    private fun format(timeInt: Int): String {
        return "%02d".format(timeInt);
    }

    /**
     * Pads each part to at least two digits, so (1, 2, 5) prints "01:02:05".
     */
    val description: String get() {
        return "${format(hours)}:${format(minutes)}:${format(seconds)}"
    }

    override fun compareTo(other: Chrono): Int {
        if (hours == other.hours) {
            if (minutes == other.minutes) {
                return seconds.compareTo(other.seconds)
            } else {
                return minutes.compareTo(other.minutes)
            }
        } else {
            return hours.compareTo(other.hours)
        }
    }
}
