package com.solrodor.walkingchallenge.app.socialmedia

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

/**
 * Hosts the selfie-and-share flow. The content comes from the launch extras, written either by
 * AppFeatureLauncher ("handle", "hashtag", "text") or by the QR scan ("twitterHandle",
 * "twitterHashtag", "twitterText"). When the plugin needs a login, the flow starts after it.
 */
class SocialMediaActivity : ThemeableActivity() {

    val plugin: SocialMediaPlugin by lazy { TwitterPlugin(this) }

    lateinit var content: SocialMediaShareContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = SocialMediaShareContent(
            hashtag = intent.getStringExtra("hashtag") ?: intent.getStringExtra("twitterHashtag"),
            handle = intent.getStringExtra("handle") ?: intent.getStringExtra("twitterHandle"),
            text = intent.getStringExtra("text") ?: intent.getStringExtra("twitterText"),
            photo = null,
            link = null
        )
        intent.getStringExtra("ticket_label")?.let { title = it }
        setContentView(R.layout.activity_social_media)

        if (savedInstanceState == null) {
            if (plugin.needsLogin) {
                plugin.performLogin(REQUEST_LOGIN)
            } else {
                showShareFragment()
            }
        }
    }

    private fun showShareFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SocialMediaActivityFragment())
            .commitNow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Without a login there is nothing to share with.
            REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) showShareFragment() else finish()
            // The composer is done; its outcome arrives through TweetResultReceiver.
            REQUEST_SHARE -> finish()
        }
    }

    companion object {
        const val REQUEST_LOGIN = 52626
        const val REQUEST_SHARE = 52627
    }
}
