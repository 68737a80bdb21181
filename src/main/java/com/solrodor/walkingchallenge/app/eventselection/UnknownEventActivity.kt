/*
 * Downloads the event list each time the screen resumes, then fades over to the event selection
 * screen and finishes itself so it is not left on the back stack. If the download fails, a dialog
 * is shown whose OK starts the download again, so the user can keep retrying.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.solrodor.helpers.Dialogs
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class UnknownEventActivity : ThemeableActivity() {
    lateinit var eventService: EventService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unknown_event)

        eventService = EventService(this)
        eventService.setServiceDelegate(object : ServiceDelegate {
            override fun serviceProgress(svc: AbstractService, progressPercentage: Int) {}

            override fun serviceFinished(svc: AbstractService) {
                try {
                    val intent = Intent(
                        this@UnknownEventActivity,
                        EventSelectionActivity::class.java
                    )
                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this@UnknownEventActivity,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    // If building or starting the transition throws an IllegalArgumentException,
                    // the exception is swallowed before finish runs, so this screen stays open.
                    startActivity(intent, options.toBundle())
                    finish()
                } catch (e: IllegalArgumentException) { }
            }

            override fun serviceFailed(svc: AbstractService, message: String) {
                val dialog = Dialogs.OkDialog()
                dialog.setDelegate(object: Dialogs.DialogDelegate {
                    // The retry reuses the same service and delegate, so its result is handled
                    // exactly like the first attempt.
                    override fun onOk() { eventService.downloadEvents() }
                    override fun onCancel() { }
                })

                dialog.setMessage("Event download failed", "$message. Please check your connection.")
                dialog.show(supportFragmentManager, "EVENT_DOWNLOAD")
            }
        })
    }

    /**
     * The download starts on resume rather than in onCreate, so each return to this screen starts
     * a new download.
     */
    override fun onResume() {
        super.onResume()

        // download events, and then continue to the selection activity when finished
        eventService.downloadEvents()
    }
}
