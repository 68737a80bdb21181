package com.solrodor.walkingchallenge.app.features.manualactivity

import android.util.Log

import com.opencsv.CSVReader

import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

/**
 * Reads a CSV from a URL into name and amount pairs and passes them to a callback on the calling
 * thread. The first row is dropped as a header, and rows with fewer than two columns are skipped.
 */
object ManualActivityCsvParser {
    private const val TAG = "ManualActivityCsvParser"
    fun parse(url: URL, onParsed: ((List<Pair<String, Int>>) -> Unit)) {
        try {
            val csvReader = CSVReader(InputStreamReader(url.openStream()))
            val activities = mutableListOf<Pair<String, Int>>()

            // use closes the reader and the stream even if readAll throws.
            val parts = csvReader.use { it.readAll() }
            var first = true
            parts.forEach {
                // Skip the header row
                if (first == true) {
                    first = false
                    return@forEach
                }
                Log.v(TAG, "reading row ${it.joinToString(",")}")
                if(it.count() >= 2) {
                    val id = it[0]
                    val amount = it[1]
                    // A non-numeric amount such as "abc" or "" becomes 0 rather than skipping the
                    // row.
                    activities.add(Pair(id, amount.toIntOrNull() ?: 0))
                }
            }

            onParsed.invoke(activities)
        } catch (error: IOException) {
            // On an I/O failure onParsed is never called.
            Log.e(TAG, "Invalid CSV file", error)
        }
    }
}
