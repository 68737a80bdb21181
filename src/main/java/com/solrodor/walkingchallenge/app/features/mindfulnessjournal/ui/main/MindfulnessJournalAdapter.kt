/*
 * Feeds a read-only list of saved mindfulness journal tickets to a ListView, one row per ticket
 * showing its grant time and journal text. The tickets are loaded once, when the adapter is built,
 * so entries granted later appear only in a newly created adapter. Rows are recycled through a
 * Cell holder kept in each view's tag.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.helpers.Formatters
import com.solrodor.model.Ticket
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R

class MindfulnessJournalAdapter(context: Activity) : BaseAdapter() {

    private var tickets: List<Ticket>
    private val inflater : LayoutInflater

    class Cell {
        var granted: TextView? = null
        var booster: TextView? = null
        var journal: TextView? = null
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Filters by the enum's ordinal, so reordering the CodeType constants would change which
        // tickets load.
        tickets = TicketService(context).fetchTicketsByType(TicketCode.CodeType.mindfulnessJournal.ordinal)
    }

    override fun getCount(): Int {
        return tickets.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
       return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var cell : Cell
        var rowView: View
        // A new row caches its text views in its tag; a recycled row reads them back from the tag
        // instead of looking them up again.
        if (convertView == null) {
            cell = Cell()
            rowView = inflater.inflate(R.layout.mindfulness_journal_row, parent, false)
            cell.granted = rowView.findViewById(R.id.granted)

            cell.journal = rowView.findViewById(R.id.journal)
            rowView.tag = cell
        }
        else {
            rowView = convertView
            cell = rowView.tag as Cell
        }
        val ticket = tickets[position]
        // A ticket without a grant time sets null text, which blanks any date left over from a
        // recycled row.
        cell.granted?.text = ticket.grantTime?.let { Formatters.dateTimeFormatter().format(it) }
        cell.journal?.text = ticket.value
        return rowView
    }
    /**
     * Rows cannot be selected or clicked.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

}
