/*
 * Screen where the user waits for social connections over a websocket. The connection is opened in
 * onResume and closed in onPause, so it runs only while the screen is in front. When a ticket
 * update arrives, a dialog shows the ticket's details, and confirming it opens
 * SocialConnectionsActivity. The menu also opens that screen directly.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.solrodor.helpers.Dialogs
import com.solrodor.model.Ticket
import com.solrodor.services.WebsocketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class SocialScanActivity : ThemeableActivity() {
    /**
     * Filled from WebsocketService.getInstance on every resume and used in onPause to disconnect.
     */
    private var wsService: WebsocketService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_scan)
        val userService = UserService(this)
        val theTitle = userService.currentProfile?.nickName
        // The nickname alone becomes the title, or "Connect" when there is none.
        title = theTitle ?: "Connect"
    }

    override fun onResume() {
        super.onResume()
        setupWebSocket()
    }

    override fun onPause() {
        wsService?.disconnect()
        super.onPause()
    }

    private fun setupWebSocket() {
        // The connected icon is shown as soon as setup starts, before connect is called.
        supportActionBar?.setIcon(R.drawable.connected)
        wsService = WebsocketService.getInstance(this, supportFragmentManager)
        // The handler is set before connect so that updates arriving right after the connection
        // opens reach this screen.
        wsService?.ticketUpdateHandler = object : WebsocketService.TicketUpdateHandler {
            override fun handler(context: Context, ticket: Ticket) {
                val errDialog = Dialogs.ErrorDialog().setErrorMessage(
                    "You have a new connection",
                    ticket?.details, true
                )
                errDialog.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {
                        val intent = Intent(this@SocialScanActivity, SocialConnectionsActivity::class.java)
                        this@SocialScanActivity.startActivity(intent)
                    }
                    override fun onCancel() {}
                })
                // The dialog is added under the tag "NEW_CONNECTION".
                errDialog.show(supportFragmentManager, "NEW_CONNECTION")
            }
        }
        wsService?.connect()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_social_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_connections) {
            val intent = Intent(this, SocialConnectionsActivity::class.java)
            startActivity(intent)
        }
        // Every item, including the connections item handled above, is still passed on to the
        // superclass.
        return super.onOptionsItemSelected(item)
    }
}
