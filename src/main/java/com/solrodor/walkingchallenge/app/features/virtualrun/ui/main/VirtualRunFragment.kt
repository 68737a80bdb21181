/*
 * Lets the user pick a finish time on three number pickers, shows feedback on that time and
 * submits it to grant a ticket. Each picker change rebuilds a Chrono in the activity-scoped view
 * model and runs it through FiveKChronoAnalyzer. The analyzer's result sets the feedback text and
 * whether submitting is enabled. onStart hands verifyTicket a block that turns submitting off for
 * good. A click sends the chosen chrono's description to grantTicket.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.FiveKChronoAnalyzer
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.helpers.getLifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class VirtualRunFragment : ThemeableFragment(), RequiresTicketCode {

    override val viewModel: VirtualRunViewModel by activityViewModels()
    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null
    override val fragmentActivity: FragmentActivity?
        get() = getLifecycleActivity()

    lateinit var instructions: TextView
    lateinit var feedback: TextView
    lateinit var submitButton: Button
    lateinit var hoursPicker: NumberPicker
    lateinit var minutesPicker: NumberPicker
    lateinit var secondsPicker: NumberPicker
    /**
     * Starts true, and only the verifyTicket block in onStart sets it, to false. Once false, no
     * later picker change can re-enable the submit button.
     */
    private var submitAllowed: Boolean = true

    companion object {
        fun newInstance() = VirtualRunFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.virtual_run_fragment, container, false)
        instructions = view.findViewById(R.id.instructions) as TextView
        instructions.text = viewModel.ticketCode?.descr
        feedback = view.findViewById(R.id.feedback) as TextView
        initializeSubmit(view)
        initializePickers(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        verifyTicket {
            submitButton.isEnabled = false
            submitAllowed = false
        }
    }

    /**
     * Inner so it can read all three pickers and the view model. It ignores oldVal and newVal and
     * rebuilds the whole time from the pickers' current values.
     */
    private inner class PickerValueListener : NumberPicker.OnValueChangeListener {
        override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
            viewModel.selectedChrono = Chrono(
                hoursPicker.value,
                minutesPicker.value,
                secondsPicker.value
            )
            // The result's first value is the beaten level, or null when none is beaten. Its
            // second value decides whether this time may be submitted.
            val chronoAnalysis = FiveKChronoAnalyzer().analyze(viewModel.selectedChrono!!)
            val beatType = chronoAnalysis.first
            // Cleared first so a time that beats nothing leaves no message from an earlier
            // selection.
            feedback.text = ""
            if (beatType != null) {
                feedback.text = "You beat $beatType"
                if (!chronoAnalysis.second)
                    feedback.text = feedback.text.toString() + "\nContact info@vendor.example to verify your time or please re-select"
            }
            // Both conditions must hold. For example, after verifyTicket disables submitting, a
            // time whose second value is true still leaves the button disabled.
            submitButton.isEnabled = submitAllowed && chronoAnalysis.second
        }
    }

    private fun initializePickers(rootView: View) {
        hoursPicker = rootView.findViewById(R.id.hours)
        minutesPicker = rootView.findViewById(R.id.minutes)
        secondsPicker = rootView.findViewById(R.id.seconds)

        // The range is 0 to 3 hours, and no wheel wraps, so scrolling past a limit stops there
        // instead of jumping to the other end.
        hoursPicker.apply {
            minValue = 0
            maxValue = 3
            value = 0
            wrapSelectorWheel = false
            setOnValueChangedListener(PickerValueListener())
        }

        minutesPicker.apply {
            minValue = 0
            maxValue = 59
            value = 45
            wrapSelectorWheel = false
            setOnValueChangedListener(PickerValueListener())
        }

        secondsPicker.apply {
            minValue = 0
            maxValue = 59
            value = 0
            wrapSelectorWheel = false
            setOnValueChangedListener(PickerValueListener())
        }

        // Matches the pickers' starting values of 0:45:00, so a submit before any picker is
        // touched sends that time.
        viewModel.selectedChrono = Chrono(0,45,0)
    }

    private fun initializeSubmit(rootView: View) {
        submitButton = rootView.findViewById(R.id.submit_button)
        submitButton.setOnClickListener { submitChrono() }
        themeWidget(submitButton)
    }

    private fun submitChrono() {
        // If no chrono is selected or it has no description, the click does nothing.
        viewModel.selectedChrono?.description?.let { description -> grantTicket(description) }
    }

}
