/*
 * Shows the per-day history list and tells the host activity when its view is built. onAttach
 * stores the host as delegate. onCreateView finds the ListView, loads normalized day sums through
 * refresh, then calls ready. refresh may be called again later to rebuild the list from fresh
 * data, but only after onCreateView, because listView is lateinit.
 */
package com.solrodor.walkingchallenge.app.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R

/**
 * A fragment representing a list of Items.
 *
 * Activities containing this fragment MUST implement the [HistoryListFragment.HistoryListFragmentDelegate]
 * interface.
 */
class HistoryListFragment : Fragment() {

    interface HistoryListFragmentDelegate {
        fun ready(fragment: HistoryListFragment)
    }

    private var delegate: HistoryListFragmentDelegate? = null
    private var adapter: HistoryAdapter? = null
    private lateinit var listView: ListView

    /**
     * Builds a new HistoryAdapter on each call. If the day sums, their normalized form or the
     * fragment's context is null, the list keeps whatever adapter it already had.
     */
    fun refresh() {
        StepsBlockService(MyApp.applicationContext()).getStepSumsByDay()?.let { daySums ->
            daySums.normalize()?.let { sums ->
                context?.let { context ->
                    adapter = HistoryAdapter(context, sums)
                    listView.adapter = adapter
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)

        listView = view.findViewById(R.id.steplist) as ListView

        // Set the adapter
        refresh()

        // Called after refresh, so the delegate sees the list already filled.
        delegate?.ready(this)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity
        if (activity != null) {
            try {
                // A host that does not implement the delegate interface fails here, at attach
                // time, with a ClassCastException.
                delegate = activity as HistoryListFragmentDelegate?
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener")
            }

        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that ready is never sent to an activity this fragment has left.
        delegate = null
    }
}
