/*
 * Feeds the connections list with social-type tickets. They are loaded from TicketService once,
 * when the adapter is built, so the rows only change when a new adapter is created. getView reuses
 * row views through a Cell holder kept in each view's tag and fills in the grant time, the booster
 * steps and the details.
 */
package com.solrodor.walkingchallenge.app.scanqr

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

class SocialConnectionsAdapter(context: Activity) : BaseAdapter() {
    companion object

    /**
     * Caches a row's child views so that findViewById runs only when a row is first inflated.
     */
    class Cell {
        var granted: TextView? = null
        var booster: TextView? = null
        var details: TextView? = null
    }

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Tickets are selected by the ordinal of the social code type, so reordering that enum changes
     * which tickets match.
     */
    private var tickets : List<Ticket> = TicketService(context).fetchTicketsByType(TicketCode.CodeType.social.ordinal)

    override fun getCount(): Int {
        return tickets.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cell : Cell
        val retView : View?
        if (convertView == null) {
            cell = Cell()
            retView = inflater.inflate(R.layout.social_connections_row, parent, false)
            cell.granted = retView!!.findViewById(R.id.granted)
            cell.booster = retView.findViewById(R.id.booster)
            cell.details = retView.findViewById(R.id.details)
            retView.tag = cell
        } else {
            retView = convertView
            cell = retView.tag as Cell
        }

        val ticket = tickets.get(position)
        cell.granted?.setText(Formatters.dateTimeFormatter().format(ticket.grantTime))
        // A null booster leaves the field empty. Otherwise the steps formatter's output is
        // followed by " Steps".
        cell.booster?.setText(ticket.booster?.let { Formatters.stepsFormatter().format(it) + " Steps" } ?: "")
        cell.details?.setText(ticket.details)

        return (retView!!)
    }

}
