/*
 * Application class that initializes the device, theme, Twitter and upload libraries once at
 * process start. It keeps a static reference to itself so any code can reach the application
 * context through applicationContext().
 */
package com.solrodor.walkingchallenge.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.fitpolo.support.MokoSupport
import com.solrodor.helpers.ZipThemeSeeder
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import net.gotev.uploadservice.UploadServiceConfig

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()

        // Suppress verbose logging from the websocket service.
        System.setProperty("log.tag.WebsocketService", "SUPPRESS")

        // applicationContext() already works here because the init block set instance when this
        // object was constructed, before onCreate.
        MokoSupport.getInstance().init(MyApp.applicationContext())

        // Seed a default theme so every screen has one to use.
        ZipThemeSeeder(MyApp.applicationContext()).seedToModel()

        TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                        TwitterAuthConfig(
                                TWITTER_CONSUMER_KEY,
                                TWITTER_CONSUMER_SECRET
                        )
                )
                .debug(true)
                .build()
                .also { Twitter.initialize(it) }

        // The channel is created before UploadServiceConfig is given its id, so upload
        // notifications have a channel to post to.
        this.createUploadNotificationChannel()
        UploadServiceConfig.initialize(
            this,
            UPLOAD_NOTIFICATION_CHANNEL,
            false
        )
    }

    private fun createUploadNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26). Older versions skip this and
        // need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                UPLOAD_NOTIFICATION_CHANNEL,
                "Upload Notification Channel",
                NotificationManager.IMPORTANCE_LOW
            )

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(serviceChannel)
        }
    }

    companion object {
        const val TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY"
        const val TWITTER_CONSUMER_SECRET =
            "YOUR_TWITTER_CONSUMER_SECRET"
        const val FACEBOOK_APPLICATION_ID = "YOUR_FACEBOOK_APPLICATION_ID"
        const val UPLOAD_NOTIFICATION_CHANNEL = "upload_notification_channel"

        private var instance: MyApp? = null

        /**
         * Defaults to false. MainActivity sets it to true when launched with the mocktracker
         * extra.
         */
        var enableMockTracker: Boolean = false

        fun applicationContext(): Context {
            // Throws NullPointerException if called before the Application object has been
            // constructed.
            return instance!!.applicationContext
        }
    }

    init {
        // Runs during construction, before onCreate, so applicationContext() can be used
        // throughout onCreate.
        instance = this
    }
}
