/*
 * Hosts the email-connect screen by loading intent extras into the activity-scoped
 * EmailConnectViewModel and then attaching EmailConnectFragment, which reads that same instance
 * through activityViewModels. The ticket code is looked up by name through TicketService, and its
 * label becomes the title. The "to_uuid" extra is copied unchanged. Up navigation finishes the
 * activity.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectFragment
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel

class EmailConnectActivity : ThemeableActivity(), AppFeatureManager {

    private val model: EmailConnectViewModel by viewModels()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.email_connect_activity)
        // This runs on every onCreate, including recreation. A missing extra leaves ticketCode and
        // the title unchanged.
        intent.getStringExtra("ticket_code_name")?.let {
            val ticketService = TicketService()
            model.ticketCode = ticketService.findTicketCodeByName(it)
            title = model.ticketCode?.label
        }
        model.toUuid = intent.getStringExtra("to_uuid")

        // The fragment is attached only on first creation, so a restored fragment is kept rather
        // than replaced.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EmailConnectFragment.newInstance())
                .commitNow()
        }
    }
}
