/*
 * Feeds a group leaderboard list from rankings fetched over REST for the current user's event.
 * Construction starts the fetch. The callback stores the list and notifies the view, so getCount
 * stays 0 until the first success. After that, position 0 is a title row and later positions map
 * to rankings shifted by one. The two row kinds are told apart by the holder class in the view
 * tag, and a recycled row of the other kind gets inflated again. refresh reruns the same fetch.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.solrodor.helpers.Formatters
import com.solrodor.model.GroupRanking
import com.solrodor.model.ModelManager
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestGroupRanking
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class GroupLeaderboardAdapter(private val context: Context) : BaseAdapter(), Refreshable {
    companion object {
        private val TAG = GroupLeaderboardAdapter::class.java.simpleName
    }

    /**
     * Null until the first successful response. A failure leaves it unchanged.
     */
    private var rankings: List<GroupRanking>? = null
    private val inflater: LayoutInflater
    private val currentTheme: Theme = ThemeService(context).currentTheme

    /**
     * Looked up again through UserService on every read.
     */
    private val eventName: String?
        get() {
            val userService = UserService(context)
            return userService.currentUser?.let { user ->
                user.activeAttendance?.event?.name
            }
        }

    /**
     * Runs after currentTheme is initialized, so the theme is ready before the first fetch starts.
     */
    init {
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        refresh()
    }

    override fun refresh() {
        readGroupRankings()
    }

    private fun readGroupRankings() {
        val restGroupRankings = ModelManager.getInstance(context).rest.restGroupRanking
        // The !! throws when there is no current user, active attendance or event. Since init
        // calls refresh, this throws during construction.
        restGroupRankings.queryForEvent(eventName!!, object : Callback<RestGroupRanking.GroupRankingsList> {
            override fun success(rankingsList: RestGroupRanking.GroupRankingsList, response: Response) {
                rankings = rankingsList.groupRankings
                notifyDataSetChanged()
            }

            // A failed fetch is ignored. The list keeps the last successful rankings, or stays
            // empty.
            override fun failure(retrofitError: RetrofitError) {

            }
        })
    }

    override fun getCount(): Int {
        return rankings?.let {
            // For example, 3 rankings give a count of 4: one title row plus three ranking rows.
            it.size  + 1 // Note: +1 for title
        } ?: 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return if (position == 0) {
            // Falls back to "Group", which gives the title "Group Rankings\n(average steps)".
            val groupLabel = UserService(context).currentAttendance?.userProfileFacade?.groupLabel ?: "Group"
            titleCell(convertView,  groupLabel  + " Rankings\n(average steps)", parent)
        } else {
            // Position 1 shows rankings[0].
            rankingCell(convertView, position  -  1, parent)
        }
    }

    private fun titleCell(convertView: View?, title: String, parent: ViewGroup): View? {
        var cell: TitleCell
        val row: View?
        if (convertView != null && convertView.tag is TitleCell) {
            row = convertView
            cell = row.tag as TitleCell
        } else {
            cell = TitleCell()
            row = inflater.inflate(R.layout.leaderboard_section_title, parent, false)
            // The background is set only when the row is inflated. A reused row keeps it.
            row.setBackgroundColor(currentTheme.secondaryColorId)
            cell.title = row.findViewById<TextView>(R.id.title)
            row.tag = cell
        }

        cell.title?.text = title
        return row
    }

    private fun rankingCell(convertView: View?, position: Int, parent: ViewGroup): View? {
        var cell: RankingCell
        val row: View?
        if (convertView != null && convertView.tag is RankingCell) {
            row = convertView
            cell = row.tag as RankingCell
        } else {
            cell = RankingCell()
            row = inflater.inflate(R.layout.leaderboard_groupranking_row, parent, false)
            cell.rank = row.findViewById<TextView>(R.id.rank)
            cell.name = row.findViewById<TextView>(R.id.name)
            cell.steps= row.findViewById<TextView>(R.id.steps)
            row.tag = cell
        }

        // rankings is non-null whenever getCount is above 0, so this block runs for every row that
        // is shown.
        rankings?.let { r ->
            val ranking = r[position]
            // A rank of 2 shows as "#2".
            cell.rank!!.text = "#" + ranking.rank
            cell.name!!.text = ranking.name
            cell.steps!!.text = Formatters.stepsFormatter().format(ranking.stepCount)
        }
        return row
    }

    class TitleCell {
        var title: TextView? = null
    }

    class RankingCell {
        var rank: TextView? = null
        var name: TextView? = null
        var steps: TextView? = null
    }
}
