/*
 * Lets the user pick an activity choice, hours and minutes on three number pickers, and submits
 * the result as a ticket grant. Every picker change writes all three values into the view model's
 * selected manual activity, then shows its step count. The activity-scoped view model supplies the
 * choices as LiveData, and each emission re-runs picker setup. onStart loads data and verifies the
 * ticket, and the verifyTicket callback clears submitAllowed, which the change listener checks
 * before enabling submit.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualActivityFragment : ThemeableFragment(), RequiresTicketCode {

    /**
     * Scoped to the host activity, so this fragment and any others in that activity share one
     * instance and its selection.
     */
    override val viewModel: ManualActivityViewModel by activityViewModels()

    override val fragmentActivity: FragmentActivity?
        get() = lifecycleActivity

    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null

    lateinit var instructions: TextView
    lateinit var feedback: TextView
    lateinit var submitButton: Button
    lateinit var choicesPicker: NumberPicker
    lateinit var hoursPicker: NumberPicker
    lateinit var minutesPicker: NumberPicker

    /**
     * Starts true and is only ever set false, by the verifyTicket callback in onStart; nothing
     * here sets it back.
     */
    private var submitAllowed: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.manual_activity_fragment, container, false)
        instructions = rootView.findViewById(R.id.instructions)
        instructions.text = viewModel.ticketCode?.descr
        feedback = rootView.findViewById(R.id.feedback)
        choicesPicker = rootView.findViewById(R.id.choices)
        // The formatter turns each picker index into the label at that index of the current
        // choices list.
        choicesPicker.setFormatter(ChoicesPickerFormatter())
        // Each new choices list re-runs initializePickers, which resets all three pickers to their
        // first values.
        viewModel.getChoices().observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Main) {
                initializePickers(rootView)
            }
        }
        initializeSubmit(rootView)
        // This first call also runs when choices are still null or empty, in which case only hours
        // and minutes get ranges and listeners.
        initializePickers(rootView)
        // Only the change listener turns the button back on, once it sees a positive step count.
        submitButton.isEnabled = false
        return rootView
    }

    override fun onStart() {
        super.onStart()
        viewModel.load()
        verifyTicket {
            submitAllowed = false
        }
    }

    private fun initializeSubmit(rootView: View) {
        submitButton = rootView.findViewById(R.id.submit_button)
        submitButton.setOnClickListener {
            submitManualEntry()
        }
        themeWidget(submitButton)
    }

    fun initializePickers(rootView: View) {
        choicesPicker = rootView.findViewById(R.id.choices)
        hoursPicker = rootView.findViewById(R.id.hours)
        minutesPicker = rootView.findViewById(R.id.minutes)
        val choices = viewModel.getChoices().value
        if (choices?.isNotEmpty() == true) {
            choicesPicker.minValue = 0
            // Picker values are list indices, so four choices give the range 0 to 3.
            choicesPicker.maxValue = choices.size - 1
            choicesPicker.value = 0
            choicesPicker.wrapSelectorWheel = true
            choicesPicker.setOnValueChangedListener(PickerValueListener())
        }

        hoursPicker.minValue = 0
        // Together with minutes 0 to 59, durations run from 0:00 to 3:59.
        hoursPicker.maxValue = 3
        hoursPicker.value = 0
        hoursPicker.wrapSelectorWheel = false
        hoursPicker.setOnValueChangedListener(PickerValueListener())

        minutesPicker.minValue = 0
        minutesPicker.maxValue = 59
        minutesPicker.value = 0
        minutesPicker.wrapSelectorWheel = false
        minutesPicker.setOnValueChangedListener(PickerValueListener())

        // Hide the choices text edit label
        val choicesInput: View? = choicesPicker.getChildAt(0)
        // The picker's first child is hidden, and if it is an EditText its input filters are
        // replaced with an empty array.
        choicesInput?.also { it.visibility = View.INVISIBLE }
            ?.let { it as? EditText }
            ?.also { it.filters = arrayOf<InputFilter>() }
    }

    private fun submitManualEntry() {
        // Does nothing when the view model has no selected activity.
        viewModel.getSelectedManualActivity()?.let { manualActivity ->
            grantTicket(manualActivity.description, manualActivity.steps)
        }
    }

    companion object {
        fun newInstance(): ManualActivityFragment {
            return ManualActivityFragment()
        }
    }

    private inner class ChoicesPickerFormatter : NumberPicker.Formatter {
        override fun format(index: Int): String {
            return viewModel.getChoices().value?.run {
                when (this.isNotEmpty()) {
                    // Uses the first element of the pair as the label and shows an empty string
                    // when that label is null.
                    true -> this[index].first ?: ""
                    else -> ""
                }
            } ?: ""
        }

    }

    private inner class PickerValueListener : NumberPicker.OnValueChangeListener {
        override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
            // Reads all three pickers whatever picker fired, so any change rewrites the whole
            // selection.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.getSelectedManualActivity()?.let { selectedManualActivity ->
                    selectedManualActivity.choice = viewModel.getChoices()
                        .value?.get(choicesPicker.value)?.first
                    selectedManualActivity.hours = hoursPicker.value
                    selectedManualActivity.minutes = minutesPicker.value

                    // Steps is read after choice, hours and minutes are written, so the text
                    // matches the current pickers; zero steps clears it.
                    feedback.text = when (selectedManualActivity.steps == 0) {
                        true -> ""
                        false -> "Equivalent to: ${selectedManualActivity.steps} steps"
                    }

                    // Submission stays off once the ticket check has failed
                    submitButton.isEnabled = submitAllowed && selectedManualActivity.steps > 0
                }
            }
        }
    }
}
