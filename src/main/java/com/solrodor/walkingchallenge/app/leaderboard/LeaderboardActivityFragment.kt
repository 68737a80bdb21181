/*
 * Shows a pull-to-refresh leaderboard list whose adapter depends on the host activity.
 * onCreateView picks the adapter and wires the swipe gesture. onResume refreshes the adapter at
 * once and again three seconds later. onPause cancels that second refresh. Refreshing only happens
 * when the adapter implements Refreshable.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the leaderboard list, refreshable by pulling down.
 */
class LeaderboardActivityFragment : Fragment() {

    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var listView: ListView

    companion object {
        private val TAG = "LeaderboardActivityFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_leaderboard, container, false).apply {
                listView = findViewById(R.id.contentList)
                // A LeaderboardActivity with isGroupLeaderboard true gets GroupLeaderboardAdapter;
                // a false flag or any other host gets LeaderboardAdapter, the latter through the
                // elvis fallback on null.
                adapter = when (val activity = lifecycleActivity) {
                    is LeaderboardActivity -> when(activity.isGroupLeaderboard) {
                        true -> GroupLeaderboardAdapter(requireContext())
                        else -> LeaderboardAdapter(requireContext())
                    }
                    else -> null
                } ?: LeaderboardAdapter(requireContext())
                listView.adapter = adapter
                swipeContainer = findViewById(R.id.swipeContainer)
                swipeContainer.setOnRefreshListener {
                    Log.d(TAG, "Pull to refresh. Refreshing leaderboard")
                    (adapter as? Refreshable)?.refresh()
                    // The spinner is cleared as soon as refresh() returns.
                    swipeContainer.isRefreshing = false
                }
            }

    /**
     * This is set in onCreateView and read by the swipe listener and by onResume, so it stays null
     * until the view exists.
     */
    private var adapter: ListAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        Log.v(TAG, "Refreshing")
        (adapter as? Refreshable)?.refresh()

        // Refresh once more a few seconds after resuming
        refreshTask = GlobalScope.launch {
            delay(3_000L)
            (adapter as? Refreshable)?.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing within three seconds of resuming stops the pending refresh.
        refreshTask?.cancel()
    }

    /**
     * This stays null until the first onResume.
     */
    private var refreshTask : Job? = null
}
