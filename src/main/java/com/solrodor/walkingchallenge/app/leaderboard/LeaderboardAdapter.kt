/*
 * Feeds a list with a leaderboard made of thirteen fixed header and statistic rows followed by one
 * row per ranking. getView maps each position to one of four row builders. Each builder reuses a
 * recycled view when its tag holds the matching holder class, and inflates a new one otherwise.
 * refresh, which also runs at construction, starts four loads: personal ranking, personal stat,
 * event stats and rankings. Each callback stores its result in a field and calls
 * notifyDataSetChanged so the rows are rebuilt. The event-dependent flags are read from the
 * services again on every access, not cached.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.DistanceHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.model.ModelManager
import com.solrodor.model.PersonalRanking
import com.solrodor.model.PersonalStat
import com.solrodor.model.Ranking
import com.solrodor.model.Stat
import com.solrodor.model.Theme
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.leaderboard.PersonalStatService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserAttribute
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.model.rest.RestRanking
import com.solrodor.model.rest.RestStat
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Custom adapter class for displaying the Leaderboard data
 */
class LeaderboardAdapter(private val context: Context) : BaseAdapter(), Refreshable, AppFeatureManager {
    /**
     * Holder for a section header row, stored in the view's tag so a recycled view can be
     * recognised and only its text replaced.
     */
    class TitleCell {
        lateinit var title: TextView
    }

    /**
     * Shared by personal and event statistic rows, so a recycled view from either section can be
     * reused by the other.
     */
    class StatCell {
        lateinit var name: TextView
        lateinit var value: TextView
    }

    /**
     * Fields are nullable, and rankingCell checks each one before writing to it.
     */
    class RankingCell {
        var rank: TextView? = null
        var flag: ImageView? = null
        var nick: TextView? = null
        var steps: TextView? = null
    }

    private val inflater: LayoutInflater
    /**
     * Set only when PersonalStatService reports success; it is the source of the BMI row.
     */
    private var personalStat: PersonalStat? = null
    private val currentTheme: Theme
    /**
     * Event statistics behind rows 7 to 11 and the "Leaders" title; while null, those rows show
     * blank text.
     */
    private var stat: Stat? = null

    /**
     * While null, the rank row reads "Not yet ranked" and the other personal rows keep NO_VALUE.
     */
    private var personalRanking: PersonalRanking? = null
    /**
     * While null, getCount returns 0, so not even the fixed rows appear until rankings have
     * loaded.
     */
    private var rankings: List<Ranking>? = null

    /**
     * Follows current user, then active attendance, then event, and returns null if any link is
     * missing; readRankings then skips its request.
     */
    private val eventName: String?
        get() {
            val currentUser = UserService(context).currentUser ?: return null
            val activeAttendance = (currentUser.activeAttendance ?: return null)
            val event = activeAttendance.event ?: return null
            return event.name
        }

    /**
     * Each access builds a new EventService and reads the current event; with no event, this and
     * the next two flags are false.
     */
    private val usesChallengeProfile: Boolean
        get() {
            val currentEvent = EventService(context).currentEvent ?: return false
            return currentEvent.usesChallengeProfile
        }

    /**
     * True when the event has no steps, which swaps step rows for 5K and chrono rows and hides
     * rows that only make sense with steps.
     */
    private val isRunBoard: Boolean
        get() {
            val currentEvent = EventService(context).currentEvent ?: return false
            return currentEvent.hasNoSteps
        }

    private val hasBmi: Boolean
        get() {
            val currentEvent = EventService(context).currentEvent ?: return false
            return currentEvent.hasBmi
        }

    /**
     * True when AppFeatureManager reports at least one enabled feature; it controls the Bonuses
     * row.
     */
    private val hasBonuses: Boolean
        get() = getEnabledFeatures().size > 0

    // 13 fixed rows (titles, personal and event statistics) precede the rankings
    override fun getCount(): Int {
        // For example, with 20 rankings the count is 33, and position 13 shows rankings[0].
        return if (rankings != null) 13 + rankings!!.size else 0
    }

    /**
     * No item objects are exposed; getView reads the adapter's fields directly.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
        // Positions 1 to 5 and 7 to 11 are shifted to indexes 0 to 4 for the row builders.
        when (position) {
            0 -> return titleCell(convertView, "My Statistics", container)
            in 1..5 -> return personalRankingCell(convertView, position - 1, container)
            6 -> return titleCell(convertView, "Event Statistics", container)
            in 7..11 -> return statCell(convertView, position - 7, container)
            12 -> {
                var title = "Leaders"
                if (stat != null) {
                    // A server message is used as the title unless it is null or starts with
                    // DEFAULT_SERVER_PREFIX; in those cases the title is built locally as "Leaders
                    // as of " plus the formatted updatedAt.
                    title = stat!!.message?.takeUnless { it.startsWith(DEFAULT_SERVER_PREFIX) } ?:
                    { "Leaders as of " + Formatters.timeFormatter().format(stat!!.updatedAt) }.invoke()
                }
                return titleCell(convertView, title, container)
            }
            else -> return rankingCell(convertView, position - 13, container)
        }
    }

    private fun titleCell(convertView: View?, title: String, container: ViewGroup): View {
        val cell: TitleCell
        // Every row kind passes through the same recycling path, so a recycled view may come from
        // any kind; the tag type decides whether it can be reused.
        if (convertView != null && convertView.tag is TitleCell) {
            cell = convertView.tag as TitleCell
            cell.title.text = title
            return convertView
        }
        cell = TitleCell()
        val v = inflater.inflate(R.layout.leaderboard_section_title, container, false)
        // The theme colour is applied only at inflation; a reused title view keeps the colour it
        // already has.
        v.setBackgroundColor(currentTheme.secondaryColorId)
        cell.title = v.findViewById(R.id.title) as TextView
        v.tag = cell
        cell.title.text = title
        return v
    }

    private fun personalRankingCell(convertView: View?, index: Int, container: ViewGroup): View {
        val v: View
        val cell: StatCell
        if (convertView != null && convertView.tag is StatCell) {
            cell = convertView.tag as StatCell
            v = convertView
        } else {
            cell = StatCell()
            v = inflater.inflate(R.layout.leaderboard_stat_row, container, false)
            cell.name = v.findViewById(R.id.name) as TextView
            cell.value = v.findViewById(R.id.value) as TextView
            v.tag = cell
        }
        var name: String = "Wtf"
        // Rows whose data has not loaded show this dash placeholder.
        var value = NO_VALUE
        when (index) {
            0 -> {
                // Returning a bare Space collapses the row; a Space carries no StatCell tag, so it
                // is never reused as a statistic row.
                if (isRunBoard)
                    return Space(context)
                name = "Total Steps"
                if (personalRanking != null) {
                    value = Formatters.stepsFormatter().format(personalRanking!!.stepCount.toLong())
                }
            }
            1 -> if (isRunBoard) {
                name = "My Best 5K"
                // A missing chrono shows as an empty string rather than the dash placeholder.
                value = if (personalRanking == null) "" else personalRanking!!.chrono ?: ""
            } else {
                name = "Distance"
                if (personalRanking != null) {
                    // Converted using the current profile's unit setting, or empty if there is no
                    // profile.
                    value = stepsToDistance(personalRanking!!.stepCount)
                }
            }
            2 -> {
                name = if (isRunBoard) "Ranking" else "Est. Ranking"
                if (personalRanking != null) {
                    value = "#" + personalRanking!!.rank
                } else {
                    value = "Not yet ranked"
                }
            }
            3 -> {
                // Hidden on run boards and when no features are enabled; scanCount holds the
                // ticket count set in readPersonalRankings.
                if (isRunBoard || !hasBonuses)
                    return Space(context)
                name = "Bonuses"
                if (personalRanking != null) {
                    value = "" + personalRanking!!.scanCount
                }
            }
            4 -> {
                if (isRunBoard || !hasBmi)
                    return Space(context)
                name = "BMI"
                if (personalStat != null) {
                    // Looked up under the key "bmi" in the stat map; if the map or the key is
                    // missing, the placeholder stays.
                    val bmiValue = personalStat!!.stat?.get("bmi")
                    if (bmiValue != null) {
                        value = bmiValue.toString()
                    }
                }
            }
        }

        cell.name.text = name
        cell.value.text = value
        return v
    }

    /**
     * position is 0 to 4, relative to the event statistics block.
     */
    private fun statCell(convertView: View?, position: Int, container: ViewGroup): View {
        val v: View
        val cell: StatCell
        if (convertView != null && convertView.tag is StatCell) {
            cell = convertView.tag as StatCell
            v = convertView
        } else {
            cell = StatCell()
            v = inflater.inflate(R.layout.leaderboard_stat_row, container, false)
            cell.name = v.findViewById(R.id.name) as TextView
            cell.value = v.findViewById(R.id.value) as TextView
            v.tag = cell
        }
        var name: String = "Wtf"
        var value = NO_VALUE
        // With no stat yet, the name and value texts are left blank, as in a new row.
        if (stat != null) {
            when (position) {
                0 -> {
                    if (isRunBoard)
                        return Space(context)
                    name = "Total Steps"
                    value = Formatters.stepsFormatter().format(stat!!.totalSteps.toLong())
                }
                1 -> {
                    if (isRunBoard)
                        return Space(context)
                    name = "Yesterday's average steps"
                    value = Formatters.stepsFormatter().format(stat!!.ydayavg.toLong())
                }
                2 -> if (isRunBoard) {
                    name = "# of 5K Entries"
                    value = Formatters.stepsFormatter().format(stat!!.totalSteps.toLong())
                } else {
                    name = "Yesterday's top stepper"
                    if (stat!!.ydayChamp != null) {
                        value = stat!!.ydayChamp!!
                    }
                }
                3 -> {
                    name = "Event starts"
                    if (stat!!.eventStart != null) {
                        value = Formatters.dateTimeFormatter().format(stat!!.eventStart)
                    }
                }
                4 ->  {
                    name = "Event ends"
                    if (stat!!.eventEnd != null) {
                        value = Formatters.dateTimeFormatter().format(stat!!.eventEnd)
                    }
                }
                else -> value = "N/A"
            }

            cell.name.text = name
            cell.value.text = value
        } else {
            cell.name.text = ""
            cell.value.text = ""
        }

        return v
    }

    /**
     * position indexes rankings directly; for example, list position 15 reaches this method as 2.
     */
    private fun rankingCell(convertView: View?, position: Int, container: ViewGroup): View {
        val v: View
        val cell: RankingCell
        if (convertView != null && convertView.tag is RankingCell) {
            cell = convertView.tag as RankingCell
            v = convertView
        } else {
            cell = RankingCell()
            v = inflater.inflate(R.layout.leaderboard_ranking_row, container, false)
            cell.rank = v.findViewById(R.id.rank) as TextView
            
            // At inflation the flag is hidden when the theme hides country and the event does not
            // use a challenge profile.
            if (!usesChallengeProfile && currentTheme.hiddenUserAttributeSet.contains(UserAttribute.COUNTRY))
                v.findViewById<View>(R.id.flag).visibility = View.GONE
            
            cell.flag = v.findViewById(R.id.flag) as ImageView
            cell.nick = v.findViewById(R.id.nick) as TextView
            cell.steps = v.findViewById(R.id.steps) as TextView
            v.tag = cell
        }

        if (rankings != null) {
            val ranking = rankings!![position]
            if (cell.rank != null) {
                cell.rank!!.text = "#" + ranking.rank
            }
            
            var hasFlag = false
            val countryCode2 = ranking.countryCode2
            if (countryCode2 != null) {
                // The flag image is looked up from the country code; if no resource is found, the
                // error is logged and the "US" flag is shown instead.
                try {
                    if (cell.flag != null) {
                        cell.flag!!.setImageResource(CountryHelper.getFlagImageId(context, countryCode2))
                        hasFlag = true
                    }
                } catch (e: Resources.NotFoundException) {
                    Log.e(TAG, "No flag found for country with code: " + ranking.countryCode2)
                    if (cell.flag != null) {
                        cell.flag!!.setImageResource(CountryHelper.getFlagImageId(context, "US"))
                        hasFlag = true
                    }
                }
            }

            // Rankings without a country code get no flag; a reused row shows its flag again
            // unless the theme hides the country.
            if (!hasFlag)
                v.findViewById<View>(R.id.flag).visibility = View.GONE
            else if (usesChallengeProfile || !currentTheme.hiddenUserAttributeSet.contains(UserAttribute.COUNTRY))
                v.findViewById<View>(R.id.flag).visibility = View.VISIBLE
            
            if (cell.nick != null) {
                cell.nick!!.text = ranking.nickName
            }
            if (cell.steps != null) {
                // Shows the chrono when the ranking has one, otherwise the formatted step count.
                cell.steps!!.text = ranking.chrono ?: Formatters.stepsFormatter().format(ranking.stepCount.toLong())
            }
        }
        return v
    }

    /**
     * Converts steps with DistanceHelpers in the profile's unit and appends " Kilometers" or "
     * Miles"; returns an empty string without a profile.
     */
    private fun stepsToDistance(steps: Int): String {
        val profile = UserService(context).currentProfile ?: return ""
        
        val distanceFormatter = Formatters.distanceFormatter()
        return if (profile.metric) {
            distanceFormatter.format(DistanceHelpers.stepsToKilometers(steps)) + " Kilometers"
        } else (distanceFormatter.format(DistanceHelpers.stepsToMiles(steps)) + " Miles")

    }
    
    /**
     * Starts three reads; their callbacks may finish in any order, and each one redraws the list
     * when it stores its result.
     */
    override fun refresh() {
        readPersonalRankings()
        readStats()
        readRankings()
    }

    private fun readPersonalRankings() {

        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        // Stores the new ranking and overwrites its scanCount with TicketService's ticket count,
        // which is what the Bonuses row displays.
        analyzer.queryPersonalRanking { ranking ->
            personalRanking = ranking
            personalRanking?.scanCount = TicketService(context).ticketCount
            notifyDataSetChanged()
        }

        // If the download fails, the previous personalStat is kept and no redraw happens.
        PersonalStatService().download { personalStatService, result ->
            if (result) {
                personalStat = personalStatService.current
                notifyDataSetChanged()
            }
        }
    }

    private fun readStats() {
        // eventName may be null here; unlike readRankings, the request is still sent.
        ModelManager.getInstance(context).rest.restStat.get(
            eventName,
            object : Callback<RestStat.StatsList> {
                override fun success(statsList: RestStat.StatsList, response: Response) {
                    stat = statsList.stat
                    notifyDataSetChanged()
                }

                // Errors are ignored, so the last loaded stat, or null, stays in place.
                override fun failure(retrofitError: RetrofitError) {}
            })
    }

    private fun readRankings() {
        // Without an event name no request is made, and rankings, and with them the row count,
        // stay as they were.
        val eventName = eventName ?: return
        ModelManager.getInstance(context).rest.restRanking.queryForEvent(eventName,
            object : Callback<RestRanking.RankingsList> {
                override fun success(rankingsList: RestRanking.RankingsList, response: Response) {
                    rankings = rankingsList.rankings
                    notifyDataSetChanged()
                }

                override fun failure(retrofitError: RetrofitError) {}
            })
    }

    /**
     * The inflater and theme are set before refresh so they are ready when callbacks trigger a
     * redraw; the theme is read only once per adapter.
     */
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        currentTheme = ThemeService(context).currentTheme
        refresh()
    }
    companion object {
        private const val TAG = "LeaderboardAdapter"
        private const val NO_VALUE = "_ _ _ _ _"
        /**
         * Server messages starting with this text are replaced by the locally formatted leaders
         * title.
         */
        private const val DEFAULT_SERVER_PREFIX = "Cumulative step leaders as of"
    }
}
