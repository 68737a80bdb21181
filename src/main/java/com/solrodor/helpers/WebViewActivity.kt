/*
 * Shows either a web page or a bundled asset file inside a fragment, and closes with success when
 * navigation reaches a given URL prefix. The activity reads the Title, ContentFile, ContentUrl,
 * SuccessUrl and SendLoadEvent extras and copies them onto MainFragment before adding it. The
 * fragment's WebView loads the start URL and checks each intercepted navigation against
 * successUrl. A match shows a dialog whose OK button ends the activity with RESULT_OK, while the
 * home button ends it with RESULT_CANCELED.
 */
package com.solrodor.helpers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solrodor.devices.ConnectedDevice
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class WebViewActivity : ThemeableActivity() {

    companion object {
        /**
         * Log tag used by both the activity and the nested fragment's WebView callbacks.
         */
        protected var TAG = "WebViewActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        title = intent.getStringExtra("Title")
        // After recreation the framework rebuilds the fragment with default field values, so the
        // intent extras are copied onto whichever instance is found or created.
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? MainFragment ?: MainFragment()
        fragment.contentFile = intent.getStringExtra("ContentFile")
        fragment.contentUrl = intent.getStringExtra("ContentUrl")
        fragment.successUrl = intent.getStringExtra("SuccessUrl")
        fragment.sendEventOnPageLoaded = intent.getBooleanExtra("SendLoadEvent", false)
        // Only on first creation. On recreation the fragment manager has restored the earlier
        // fragment, which was given the extras above.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
    }

    class MainFragment : Fragment() {

        /**
         * These fields are set by the hosting activity and read in onCreateView; contentUrl takes
         * precedence over contentFile.
         */
        var contentFile: String? = null
        var contentUrl: String? = null
        var device: ConnectedDevice? = null
        var sendEventOnPageLoaded: Boolean = false
        var successUrl : String? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.fragment_terms_and_policy, container, false)
            val webView = view.findViewById(R.id.webView) as WebView
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                // Each intercepted navigation is loaded in this view, then matched against
                // successUrl by prefix, so a success URL that later gets query parameters appended
                // still matches.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    Log.v(TAG, "Loading url: $url")
                    // With no SuccessUrl extra the check is skipped and the page never finishes
                    // the activity.
                    successUrl?.let {
                        if (url.startsWith(it)) {
                            Log.v(TAG, "Finishing activity")
                            // Cancelling the dialog does nothing, which leaves the page open; only
                            // OK sets RESULT_OK and finishes.
                            Dialogs.OkDialog().setMessage("Garmin", "You are now connected").let {
                                it.delegate = object : Dialogs.DialogDelegate {
                                    override fun onCancel() {
                                    }

                                    override fun onOk() {
                                        activity!!.setResult(Activity.RESULT_OK)
                                        activity!!.finish()
                                    }

                                }
                                it.show(fragmentManager!!, "SUCCESS")
                            }
                        }
                    }
                    return false
                }

                // With SendLoadEvent, fires on every finished page, including intermediate loads.
                // It returns early once the fragment is detached, because context is then null.
                override fun onPageFinished(view: WebView, url: String) {
                    if (context == null || !sendEventOnPageLoaded) {
                        return
                    }
                    val intent = Intent()
                    // Local receivers listen for this action; the intent has no extras, so it does
                    // not say which URL finished.
                    intent.action = "com.solrodor.broadcast.WEBVIEW_PAGE_LOADED"
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                }
            }
            val url = contentUrl ?: "file:///android_asset/$contentFile"
            Log.v(TAG, "Loading URl " + url)
            webView.loadUrl(url)

            return view
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The Up/home button reports cancellation, which keeps it distinct from the RESULT_OK
            // success path.
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
