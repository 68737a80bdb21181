package com.solrodor.helpers

/**
 * Names the fastest mark a time beats (null for none); the Boolean is false when the time is
 * too fast to accept without verification.
 */
interface ChronoAnalyzer {
    fun analyze(chrono: Chrono): Pair<String?, Boolean>
}
