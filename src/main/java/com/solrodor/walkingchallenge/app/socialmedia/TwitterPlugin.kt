/*
 * Adapts Twitter to the SocialMediaPlugin contract used by SocialMediaActivity: it reports whether
 * a Twitter session is missing, opens a login screen, and builds a tweet composer intent on a
 * background thread. Each read of needsLogin also starts a ranking query whose answer is cached in
 * personalRanking. A later share uses that cached ranking to append the walker's step count or 5K
 * time, and leaves it out if the query has not answered yet. Both the login and composer screens
 * are started for result with the caller's request code, so their outcomes come back to the
 * activity.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.solrodor.helpers.Formatters
import com.solrodor.model.PersonalRanking
import com.solrodor.services.EventService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import java.util.Date

class TwitterPlugin(val activity: SocialMediaActivity): SocialMediaPlugin {
    /**
     * Written by warmUp's callback and read from the share thread. It stays null until the query
     * answers.
     */
    private var personalRanking: PersonalRanking? = null

    /**
     * Reading this property calls warmUp every time, so the ranking is re-queried whenever login
     * state is checked.
     */
    override val needsLogin: Boolean get() {
        warmUp()
        val sessionManager = TwitterCore.getInstance().getSessionManager()
        return sessionManager.activeSession == null

    }

    override val label: String get() {
        return "Compose Tweet"
    }

    private fun warmUp() {
        val ticketCodeAnalyzerService = TicketCodeAnalyzerService(MyApp.applicationContext())
        ticketCodeAnalyzerService.queryPersonalRanking { s -> personalRanking = s }
    }

    override fun performLogin(requestCode: Int) {
        val intent = Intent(activity, TwitterLoginActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }


    override fun performShare(
            content: SocialMediaShareContent,
            requestCode: Int,
            completion: ((Boolean, String?) -> Unit)?
    ) {
        val thread = Thread(Runnable {
            val session = TwitterCore.getInstance().getSessionManager().activeSession

            // For example, handle "@club" with text "Walked today" gives "@club Walked today".
            // Without a handle, the text alone is used, or an empty string if the text is null.
            var status = if (content.handle != null) "${content.handle} ${content.text.orEmpty()}" else content.text ?: ""
            val profile = UserService(MyApp.applicationContext()).currentProfile
            if (profile?.nickName != null) {
                status += " ${profile.nickName}"
            }
            personalRanking?.let {
                val event = EventService(activity).currentEvent
                // Events without steps report the chrono, and nothing is appended if the ranking
                // has none. Every other case, including no current event, appends the formatted
                // step count.
                if (event != null && event.hasNoSteps) {
                    val chrono = it.chrono
                    if (chrono != null) {
                        status += ": 5K Time $chrono"
                    }
                } else {
                    status += ": ${Formatters.stepsFormatter().format(it.stepCount)} steps"
                }
            }
            status += " at ${Formatters.timeFormatter().format(Date())}"
            val photo = content.photo
            // The composer is started only inside this branch, when the content carries a photo.
            if (photo != null) {
                // ImageDecoder exists only from API 28 (P), so older devices decode through
                // MediaStore.getBitmap.
                val bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    MediaStore.Images.Media.getBitmap(activity.contentResolver, photo)
                } else {
                    val source =
                            ImageDecoder.createSource(activity.contentResolver, photo)
                    ImageDecoder.decodeBitmap(source)
                }

                // The decoded bitmap is written to the shared image store, giving the composer a
                // content URI it can read.
                val uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "Twitter Post", "Twitter Post from Heka Well"))
                val composerIntent = ComposerActivity.Builder(activity)
                        .session(session)
                        .image(uri)
                        .text(status)
                        .let {
                            val hashtag = content.hashtag
                            if (hashtag != null) {
                                it.hashtags(hashtag)
                            } else {
                                it
                            }
                        }.createIntent()
                activity.startActivityForResult(composerIntent, requestCode)
            }


        })
        // A photo that cannot be decoded or stored ends the share as failed instead of crashing.
        thread.setUncaughtExceptionHandler { _, _ -> activity.runOnUiThread { completion?.invoke(false, null) } }
        thread.start()

    }
}
