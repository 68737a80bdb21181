package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solrodor.services.stepsblock.StepSums

/**
 * One DailyStepsFragment per date in stepSums. Only the current page is resumed.
 */
class DailyStepsPageAdapter
(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var stepSums: StepSums = StepSums()

    fun setStepSums(sums: StepSums) {
        Log.v(TAG, "setStepSums")
        stepSums = sums
        try {
            // The new sums are stored before notifying, so even if the notify throws, the pager
            // sees them on its next query.
            notifyDataSetChanged()
        } catch (e: IllegalStateException) {
            // this is fine
        }
    }

    override fun getItem(position: Int): Fragment {
        // Return a DailyStepsFragment for the date at this position.
        val fragment = DailyStepsFragment()
        val args = Bundle()
        val date = stepSums.getDateAtIndex(position)
        // Every indexed date must have an entry, or the null assertion throws. The stored count is
        // narrowed with toInt().
        val stepcount = stepSums[date]!!.toInt()
        args.putString(DailyStepsFragment.ARG_DATE, date.toString())
        args.putInt(DailyStepsFragment.ARG_STEPCOUNT, stepcount)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        // Show total number of pages.
        return stepSums.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // force Pager to re-query the Adapter on notify
        return POSITION_NONE
    }

    // With nothing restored, pages are rebuilt from the current stepSums after recreation.
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Saved pager state is intentionally ignored.
    }

    companion object {
        private val TAG = "DailyStepsPageAdapter"
    }
}
