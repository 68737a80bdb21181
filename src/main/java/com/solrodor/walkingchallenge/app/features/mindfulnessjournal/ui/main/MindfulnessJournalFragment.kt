/*
 * Collects a three-part mindfulness journal entry, submits it as a ticket, and opens the list of
 * earlier entries. It shares the activity's MainViewModel and exposes its activity and dialogs for
 * the verifyTicket and grantTicket calls. onCreateView must run before onStart and any click,
 * because it binds the lateinit views they use.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.features.mindfulnessjournal.MindfulnessTableActivity

class MindfulnessJournalFragment : ThemeableFragment(), RequiresTicketCode {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it gets this
     * same instance.
     */
    override val viewModel: MainViewModel by activityViewModels()
    lateinit var journal1: TextView
    lateinit var journal2: TextView
    lateinit var journal3: TextView
    lateinit var submitButton: Button
    lateinit var viewButton: Button

    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null

    companion object {
        fun newInstance() = MindfulnessJournalFragment()
    }


    override val fragmentActivity: FragmentActivity? get() {
        return lifecycleActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.mindfulness_journal_fragment, container, false)
        initializeJournal(rootView)
        initializeSubmit(rootView)
        initializeViewPrevious(rootView)
        return rootView
    }


    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreateView has bound the views; the block turns off
        // submitting whenever verifyTicket invokes it.
        verifyTicket {
            // Disable the submit button
            submitButton.isEnabled = false
        }
    }

    private fun initializeJournal(rootView: View) {
        journal1 = rootView.findViewById(R.id.journal1)
        journal2 = rootView.findViewById(R.id.journal2)
        journal3 = rootView.findViewById(R.id.journal3)

        themeWidget(journal1)
        themeWidget(journal2)
        themeWidget(journal3)
    }

    private fun initializeSubmit(rootView: View) {
        // Initialize the submit button
        submitButton = rootView.findViewById(R.id.submit_button)
        submitButton.setOnClickListener {
            submitJournalEntry()
        }
        themeWidget(submitButton)
    }

    private fun initializeViewPrevious(rootView: View) {
        viewButton = rootView.findViewById(R.id.view_button)
        viewButton.setOnClickListener{
            showJournal()
        }
        themeWidget(viewButton)
    }

    private fun submitJournalEntry() {
        if (validateJournalEntry()) {
            val sb = StringBuilder()
            // Joins the fields with newlines, so "a", "b" and "c" become "a\nb\nc".
            sb.append(journal1.text.toString() + '\n')
                .append(journal2.text)
                .append('\n')
                .append(journal3.text)
            grantTicket(sb.toString())
        }
    }

    private fun validateJournalEntry(): Boolean {
        var result = validateJournalField(journal1)
        // Each field is validated before the && so every empty field shows its own error, not just
        // the first one found.
        result = validateJournalField(journal2) && result
        result = validateJournalField(journal3) && result

        return result
    }

    private fun validateJournalField(journal: TextView): Boolean {
        // Whitespace-only input counts as empty.
        if (journal.text.isNullOrBlank()) {
            journal.error = "This field is required"
            return false
        }
        return true
    }

    private fun showJournal() {
        // Does nothing when the fragment has no activity.
        lifecycleActivity?.let {
            startActivity(Intent(it, MindfulnessTableActivity::class.java))
        }
    }
}
