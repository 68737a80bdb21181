/*
 * Maps a 5K finish time to the tightest mark in importantChronos that it beats, returning that
 * mark's label and flag. If the time beats none of them, it returns a null label with true.
 */
package com.solrodor.helpers

class FiveKChronoAnalyzer: ChronoAnalyzer {
    override fun analyze(chrono: Chrono): Pair<String?, Boolean> {
        var last : Pair<String?, Boolean> = Pair(null, true)
        // mapOf keeps insertion order, so entries must stay from slowest to fastest. For a chrono
        // below 00:15:10 but not below 00:14:11, the loop records each mark down to Olympic
        // Qualifier (Women), then returns it at 00:14:11.
        importantChronos.forEach { (key, value) ->
            if(chrono >= key) return last
            last = value
        }
        return last
    }

    companion object {
        val importantChronos : Map<Chrono, Pair<String, Boolean>> = mapOf(
            Pair(Chrono("00:32:29"), Pair("World Record (Women 85+)", true)),
            Pair(Chrono("00:24:03"), Pair("World Record (Men 85+)", true)),
            Pair(Chrono("00:20:08"), Pair("World Record (Women 65+)", true)),
            Pair(Chrono("00:16:38"), Pair("World Record (Men 65+)", true)),

            Pair(Chrono("00:15:10"), Pair("Olympic Qualifier (Women)", false)),
            Pair(Chrono("00:14:11"), Pair("World Record (Women)", false)),
            Pair(Chrono("00:13:13"), Pair("Olympic Qualifier (Men)", false)),
            Pair(Chrono("00:12:35"), Pair("World Record (Men)", false)),
        )
    }
}
