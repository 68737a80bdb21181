/*
 * Shows the saved journal entries by giving the layout's ListView a MindfulnessJournalAdapter
 * built from the host activity.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R

class MindfulnessTableFragment : Fragment() {

    companion object {
        fun newInstance() = MindfulnessTableFragment()
    }

    private lateinit var viewModel: MindfulnessTableViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.mindfulness_table_fragment, container, false)
        val listView = view.findViewById<ListView>(R.id.journalList)
        // With no activity the list gets no adapter and stays empty; each new view builds a new
        // adapter, which reloads the tickets.
        lifecycleActivity?.let {
            listView.adapter = MindfulnessJournalAdapter(it)
        }
        return view
    }

}
