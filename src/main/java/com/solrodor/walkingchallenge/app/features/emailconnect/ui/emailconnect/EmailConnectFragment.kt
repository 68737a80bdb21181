/*
 * Shows the email form bound to the shared EmailConnectViewModel and grants the ticket code once
 * validation passes. Data binding ties the layout to the model's LiveData. A send click flushes
 * bindings, then validate fills validationErrors and reports through its callback. On each start
 * the model refills the form from the ticket config, and the block given to verifyTicket disables
 * the send button.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.helpers.getLifecycleActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.EmailConnectFragmentBinding

class EmailConnectFragment : ThemeableFragment(), RequiresTicketCode {

    companion object {
        fun newInstance() = EmailConnectFragment()
    }

    private lateinit var binding: EmailConnectFragmentBinding
    override val viewModel: EmailConnectViewModel by activityViewModels()
    override var errorDialog: Dialogs.ErrorDialog? = null
    override var okDialog: Dialogs.OkDialog? = null

    override val fragmentActivity: FragmentActivity?
        get() = getLifecycleActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.email_connect_fragment, container, false)
        binding.viewmodel = viewModel
        // The view lifecycle makes LiveData updates refresh the layout only while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.sendButton.setOnClickListener {
            // Pending binding updates are flushed so the view and model agree before validate
            // reads the model.
            binding.executePendingBindings()
            viewModel.validate { passed ->
                if (passed) {
                    // The value is empty when the ticket code has no code.
                    grantTicket(viewModel.ticketCode?.code.orEmpty())
                }
            }
        }
        themeWidget(binding.sendButton)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart. Edits to from and body are never written back to the config,
        // so they revert here, while validate has already stored to and subject.
        viewModel.start()
        verifyTicket {
            binding.sendButton.isEnabled = false
        }
    }

}
