/*
 * Shows one day's step count as a page, with chevrons to step to the previous or next day. The
 * date and count come from the fragment arguments under ARG_DATE and ARG_STEPCOUNT. The host
 * activity must implement DailyStepsDelegate, and onAttach enforces this by throwing otherwise.
 * Chevron taps are forwarded to that delegate, and ready is sent only by the page for today.
 * updateCount and the view fields depend on onCreateView having run first.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.Formatters
import com.solrodor.services.stepsblock.LocalDate
import com.solrodor.walkingchallenge.app.R

class DailyStepsFragment : Fragment() {
    private var count = 0
    private var isToday = false
    var isSyncing = false
        private set
    private var delegate: DailyStepsDelegate? = null
    private var stepcountButton: Button? = null
    private var dateLabel: TextView? = null
    private var leftChevron: ImageView? = null
    private var rightChevron: ImageView? = null

    /**
     * Call only after onCreateView, because stepcountButton is null before then and the !! would
     * throw.
     */
    fun updateCount(count: Int) {
        this.count = count
        stepcountButton!!.text = Formatters.stepsFormatter().format(count)
    }

    /**
     * Only today's page records the sync flag. For any other date, calls are ignored and isSyncing
     * stays false.
     */
    fun showSyncStatus(on: Boolean) {
        if (isToday) {
            isSyncing = on
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Log.i(TAG, "Attaching fragment")

        // A host without the interface fails here with a message naming the activity, instead of
        // failing later on a chevron tap.
        delegate = try {
            activity as DailyStepsDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DailyStepsDelegate")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        retainInstance = true

        val view = inflater.inflate(R.layout.fragment_daily_steps, container, false)
        val arguments = arguments
        Log.i(TAG, "Creating fragment with arguments $arguments")

        // Count text
        stepcountButton = view.findViewById<View>(R.id.stepcount) as Button
        // Arguments must already be set, as the page adapter does, or this throws.
        updateCount(arguments!!.getInt(ARG_STEPCOUNT))

        // Date Label
        val date = arguments.getString(ARG_DATE)
        val localDate = LocalDate(date)
        isToday = localDate.isToday
        dateLabel = view.findViewById<View>(R.id.date) as TextView
        // Today's page reads "Today's Steps". Other days show the raw argument date string.
        dateLabel!!.text = if (isToday) "Today's Steps" else date

        // Setup chevrons
        leftChevron = view.findViewById<View>(R.id.leftchevron) as ImageView
        rightChevron = view.findViewById<View>(R.id.rightchevron) as ImageView
        // This must run after count, isToday, dateLabel and both chevrons are set, since it reads
        // all of them.
        adjustAppearance()
        leftChevron!!.setOnClickListener(View.OnClickListener {
            Log.v(TAG, "left chevron clicked")
            if (delegate != null) delegate!!.onPreviousClick(this@DailyStepsFragment)
        })
        rightChevron!!.setOnClickListener(View.OnClickListener {
            Log.v(TAG, "right chevron clicked")
            if (delegate != null) delegate!!.onNextClick(this@DailyStepsFragment)
        })

        // Only the page for today signals ready to the delegate.
        if (delegate != null && isToday) delegate!!.ready(this@DailyStepsFragment)
        return view
    }

    private fun adjustAppearance() {
        // Update the view to match state.
        if (isToday) {
            // For example, today with a count of 0 reads "Start" over "Walking" instead of
            // "Today's Steps" over "0". Today with 500 steps keeps the formatted count.
            if (count == 0) {
                dateLabel!!.text = "Start"
                stepcountButton!!.text = "Walking"
            }
            // Today's page hides the right chevron, so it offers no next-day control. Every other
            // day shows it.
            rightChevron!!.visibility = View.GONE
        } else {
            rightChevron!!.visibility = View.VISIBLE
        }
    }

    /**
     * Each callback receives the fragment, so the host can tell which page raised it.
     */
    interface DailyStepsDelegate {
        fun onNextClick(fragment: DailyStepsFragment?)
        fun onPreviousClick(fragment: DailyStepsFragment?)
        fun ready(fragment: DailyStepsFragment?)
    }

    companion object {
        private val TAG = "DailyStepsFragment"
        /**
         * These are the argument keys that the pager adapter fills when it creates each page.
         */
        const val ARG_STEPCOUNT = "stepcount"
        const val ARG_DATE = "date"
    }
}
