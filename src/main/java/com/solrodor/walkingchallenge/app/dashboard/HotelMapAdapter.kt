/*
 * Shows hotels read from a CSV file at the given URL, one row per hotel with name, address, miles,
 * steps and a map button. The constructor downloads and parses the whole file once into a list of
 * string arrays. getCount and getView then treat the first record as a header and index past it.
 * Rows are recycled through a Cell holder kept in each row's tag, and a row's map button opens
 * that hotel's map URL in whatever app handles it.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.solrodor.walkingchallenge.app.R
import com.opencsv.CSVReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

class HotelMapAdapter(
    val url: URL,
    private val context: Activity
) : BaseAdapter() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var hotels = mutableListOf<Array<String>>()

    init {
        try {
            // The file is read once, in the constructor. If opening or reading it throws an
            // IOException, the error is logged and hotels stays empty, so the list shows no rows.
            val csvReader = CSVReader(InputStreamReader(url.openStream()))
            hotels = csvReader.use { it.readAll() }
        }
        catch (e: IOException) {
            Log.e(TAG, "Invalid CSV file", e)
        }
    }

    override fun getCount(): Int {
        // Leaves out the header record: a file with 4 records gives 3 rows, and an empty file
        // gives 0 rather than -1.
        return if (hotels.size > 0) hotels.size - 1 else 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Holds a row's views so a recycled row skips the findViewById lookups. It travels with the
     * row through the row's tag.
     */
    class Cell {
        var hotelName: TextView? = null
        var hotelAddress: TextView? = null
        var milesView: TextView? = null
        var stepsView: TextView? = null
        var mapButton: Button? = null
    }

    override fun getView(index: Int, view: View?, parent: ViewGroup): View {
        var row: View?
        var cell: Cell
        if (view == null) {
            cell = Cell()
            row = inflater.inflate(R.layout.hotelmap_row, null)
            cell.hotelName = row.findViewById<View>(R.id.hotelName) as TextView
            cell.hotelAddress = row.findViewById<View>(R.id.hotelAddress) as TextView
            cell.milesView = row.findViewById<View>(R.id.milesView) as TextView
            cell.stepsView = row.findViewById<View>(R.id.stepsView) as TextView
            cell.mapButton = row.findViewById<View>(R.id.mapButton) as Button
            row.tag = cell
        }
        else {
            row = view
            cell = view.tag as Cell
        }

        // the first row is the header, skip it
        val hotel = hotels[index + 1]

        // Columns 1 and 2 hold the name and address, 4 and 5 the miles and steps, and 6 the map
        // URL.
        cell.hotelName!!.text = hotel[1]
        cell.hotelAddress!!.text = hotel[2]
        cell.milesView!!.text = "${hotel[4]} Miles"
        cell.stepsView!!.text = "${hotel[5]} Steps"

        val mapUrl = hotel[6]
        // A new listener is set on every bind, so a recycled row opens the URL of the hotel it now
        // shows, not the one it showed before.
        cell.mapButton!!.setOnClickListener(MyOnClickListener(context, mapUrl))

        return row!!
    }

    class MyOnClickListener(private val activity: Activity, private val mapUrl: String) : View.OnClickListener {
        override fun onClick(view: View) {
            Log.v(TAG, "Opening URL = $mapUrl")

            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl))
            activity.startActivity(myIntent)
        }
    }

    companion object {
        private const val TAG = "HotelMapAdapter"
    }
}
