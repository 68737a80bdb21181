/*
 * Lets the user pick an event from a list and installs it as the current event. onCreateView loads
 * the events, sorts them and wires up the list and the next button; tapping an item stores it and
 * enables the button. Pressing next either installs the event at once or first shows an activation
 * code dialog whose OK installs it. Installing makes the event current, restarts the app at
 * MainActivity in a cleared task and finishes the hosting activity.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.Event
import com.solrodor.services.EventService
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R

class EventSelectionFragment : Fragment() {
    private var selectedEvent: Event? = null
    private lateinit var nextButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_event_selection, container, false)
        val activity = lifecycleActivity

        if (activity != null) {
            val eventService = EventService(activity)
            val events = eventService.allEvents

            // When there are no events, neither the list nor nextButton is set up, so the screen
            // stays empty and cannot be used.
            if (events != null) {
                val sortedEvents = events.sortedWith { e1, e2 -> compareEvents(e1, e2) }

                nextButton = view.findViewById(R.id.nextButton)

                val eventAdapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_list_item_1, // use default list layout
                    sortedEvents
                )

                val eventListView: ListView = view.findViewById(R.id.eventList)
                eventListView.onItemClickListener =
                    AdapterView.OnItemClickListener { adapterView, _, position, _ ->
                        selectEvent(
                            adapterView,
                            position
                        )
                    }
                eventListView.adapter = eventAdapter

                nextButton.setOnClickListener { validateSelectedEvent() }
            }
        }

        return view
    }

    /**
     * Orders by priority, then by start time, both descending because c is negated. Ties then go
     * by title ascending, ignoring case, because the title result is returned before the negation.
     * Example: priorities 2 and 1 give c = 1, which is returned as -1, so the priority 2 event
     * sorts first. With equal priorities, the event with the later start time sorts first.
     */
    private fun compareEvents(e1: Event, e2: Event): Int {
        // events are generally sorted with most recent on top
        // so lets reverse the comparison
        var c = e1.priority.compareTo(e2.priority)
        if (c == 0) {
            c = e1.startTime!!.compareTo(e2.startTime)
            if (c == 0) {
                return e1.title!!.compareTo(e2.title!!, ignoreCase = true)
            }
        }
        return -c
    }

    private fun selectEvent(adapterView: AdapterView<*>, position: Int) {
        nextButton.isEnabled = true
        selectedEvent = adapterView.getItemAtPosition(position) as Event
    }

    private fun validateSelectedEvent() {
        // selectEvent must already have set selectedEvent; if it is still null, the !! throws.
        if (selectedEvent!!.needsActivitionCodeCheck) {
            val activationCodeDialog =
                Dialogs.PasswordDialog().setMessage(
                    "Enter Activation Code",
                    "This challenge requires an activation code",
                    selectedEvent!!.activationCode
                )
            // Only OK installs the event. Cancel leaves the selection unchanged, so the user can
            // press next again.
            activationCodeDialog.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    installSelectedEvent()
                }

                override fun onCancel() {}
            })

            val activity = lifecycleActivity
            if (activity != null) {
                val fm = activity.supportFragmentManager
                if (fm != null)
                    activationCodeDialog.show(fm, "CHECK_ACTIVATION_CODE")
            }
        }
        else {
            installSelectedEvent()
        }
    }

    private fun installSelectedEvent() {
        if (selectedEvent != null) {
            val eventService = EventService()
            eventService.makeCurrent(selectedEvent!!)

            // event has been made the current event, launch the main app
            val activity = lifecycleActivity
            if (activity != null) {
                val intent = Intent(lifecycleActivity, MainActivity::class.java)
                // CLEAR_TASK combined with NEW_TASK drops the existing back stack, so MainActivity
                // becomes the root of the task and back does not return to event selection.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)

                activity.finish()
            }
        }
    }

    companion object {
        protected var TAG: String = "EventSelectionFragment"
    }
}
