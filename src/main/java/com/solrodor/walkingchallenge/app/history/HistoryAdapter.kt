/*
 * Turns per-day step totals into history list rows, with the newest entry at the top. getView maps
 * each list position onto a reversed index into the sums and reuses row views through a Cell
 * holder kept in the view tag. It fills in the date, the step count, and a distance whose unit
 * follows the current profile's metric flag. getItem returns null and getItemId returns 0, so row
 * content reaches the list only through getView.
 */
package com.solrodor.walkingchallenge.app.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.solrodor.helpers.DistanceHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.StepSums
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R

import java.text.SimpleDateFormat

class HistoryAdapter(private val context: Context, private val sums: StepSums) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Holds a row's three TextViews so that a recycled row skips the findViewById lookups.
     */
    class Cell {
        var dateView: TextView? = null
        var stepsView: TextView? = null
        var milesView: TextView? = null
    }

    override fun getCount(): Int {
        return sums.size()
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Reverses the index: with 5 dates, position 0 reads index 4 and position 4 reads index 0. A
     * new SimpleDateFormat and a new UserService are built on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Most recent day first
        val date = sums.getDateAtIndex(sums.size() - position - 1)
        val cell: Cell
        val row: View?
        if (convertView == null) {
            cell = Cell()
            row = inflater.inflate(R.layout.history_row, null)
            cell.dateView = row.findViewById<TextView>(R.id.historydate)
            cell.stepsView = row.findViewById<TextView>(R.id.historystepcount)
            cell.milesView = row.findViewById<TextView>(R.id.historymiles)
            // The else branch casts the tag straight back to Cell, so every convertView handed in
            // must have been inflated here.
            row.tag = cell
        } else {
            row = convertView
            cell = row.tag as Cell
        }

        // Date
        val formatter = SimpleDateFormat("MMM dd")
        cell.dateView?.text = formatter.format(date.dateValue).uppercase()

        // Steps
        val stepsTaken = sums.get(date)!!
        // The !! throws if the date read above has no entry in sums.
        cell.stepsView?.text =  Formatters.stepsFormatter().format(stepsTaken) + " Steps"

        // Distance
        UserService(context).currentProfile?.let { profile ->
            val distanceFormatter = Formatters.distanceFormatter()
            // With no current profile this block is skipped, and the distance view is not set for
            // this row.
            if (profile.metric) {
                cell.milesView?.text =  distanceFormatter.format(DistanceHelpers.stepsToKilometers(stepsTaken)) + " Kilometers"
            } else {
                cell.milesView?.text =  distanceFormatter.format(DistanceHelpers.stepsToMiles(stepsTaken)) + " Miles"
            }

        }


        return row
    }
}
