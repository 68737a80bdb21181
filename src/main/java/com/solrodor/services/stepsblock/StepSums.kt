package com.solrodor.services.stepsblock

import java.util.Date
import java.util.TreeMap

/**
 * Step counts per day, oldest day first. Offers both `size` and `size()`.
 */
class StepSums {
    private val sums = TreeMap<LocalDate, Int>()

    val size: Int
        get() = sums.size

    fun size(): Int = sums.size

    val keys: Set<LocalDate>
        get() = sums.keys

    fun put(date: LocalDate, count: Int) {
        sums[date] = count
    }

    operator fun get(date: LocalDate): Int? = sums[date]

    operator fun iterator(): Iterator<Map.Entry<LocalDate, Int>> = sums.entries.iterator()

    /** Index 0 is the oldest day. */
    fun getDateAtIndex(index: Int): LocalDate = sums.keys.elementAt(index)

    /**
     * A copy holding every day from the oldest one up to today, days without steps as 0. With no
     * days at all it holds only today.
     */
    fun normalize(): StepSums? {
        val result = StepSums()
        val today = LocalDate(Date())
        var day = if (sums.isEmpty()) today else sums.firstKey()
        while (day <= today) {
            result.put(day, sums[day] ?: 0)
            day = day.plusDays(1)
        }
        sums.tailMap(today, false).forEach { (d, count) -> result.put(d, count) }
        return result
    }

    companion object {
        /** The seven days ending today, all 0. */
        @JvmStatic
        fun last7DaysPlaceholders(): StepSums {
            val result = StepSums()
            val today = LocalDate(Date())
            for (i in -6..0) result.put(today.plusDays(i), 0)
            return result
        }
    }
}
