/*
 * Acts as the launch screen and decides which screen comes next. Optional intent extras can switch
 * the backend or turn on the mock tracker before anything else runs. Without a current event it
 * goes to UnknownEventActivity. Otherwise it downloads the event's theme: if a new theme is
 * installed it restarts itself, and if not, or if the download fails, it picks login or
 * registration. Every next screen replaces this one as the root of a fresh task, with a fade.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Window
import androidx.core.app.ActivityOptionsCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.solrodor.model.HekaBackend
import com.solrodor.model.ModelManager
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity

class MainActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        // The launching intent may select a backend or enable the mock tracker.
        intent.getStringExtra("backend")?.let { backend ->
            Log.i(TAG, "onCreate: switching to backend " + backend)
            // valueOf needs the exact name of a HekaBackend constant. Any other value throws
            // IllegalArgumentException and onCreate fails.
            HekaBackend.DEFAULT = HekaBackend.valueOf(backend)
            val manager = ModelManager.getInstance(this)
            manager.refreshRestModel()
        }

        if (intent.getBooleanExtra("mocktracker", false)) {
            Log.i(TAG, "onCreate: enabling mock tracker")
            MyApp.enableMockTracker = true
        }

        GoogleApiAvailability
            .getInstance()
            .makeGooglePlayServicesAvailable(this)

        getSupportActionBar()?.hide()

        val event = EventService(this).currentEvent
        if (event == null) {
            // Returns early, so no theme is downloaded and no content view is set.
            startNextActivity(UnknownEventActivity::class.java)
            return
        } else {
            setTitle(event.title)
        }

        val service = ThemeService(this)
        service.setServiceDelegate(object : ServiceDelegate {
            override fun serviceProgress(service: AbstractService, progress: Int) {}

            override fun serviceFinished(service: AbstractService) {
                runOnUiThread {
                    // The cast holds because this delegate is only attached to the ThemeService
                    // created above. When a new theme is installed, MainActivity is relaunched as
                    // a fresh task so the new theme is used.
                    if ((service as ThemeService).installTheme()) {
                        Log.i(TAG, "Theme updated, restarting app")
                        startNextActivity(MainActivity::class.java)
                    } else {
                        Log.i(TAG, "Theme not updated")
                        performNormalStartup()
                    }
                }
            }

            override fun serviceFailed(service: AbstractService, message: String) {
                Log.e(TAG, message)
                runOnUiThread {
                    // A failed download still goes on to the normal startup with the current
                    // theme.
                    performNormalStartup()
                }
            }
        })
        service.downloadTheme(event)

        setContentView(R.layout.activity_unknown_event)
    }

    private fun makeNextIntent(activityClass: Class<*>): Intent {
        val intent = Intent(this, activityClass)
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the next screen
        // becomes its root and Back cannot return here.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
        )
        return intent
    }

    private fun replaceWithActivity(intent: Intent) {
        val options = ActivityOptionsCompat
                        .makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
                        .toBundle()

        try {
            // finish runs only after startActivity returns, so a launch that throws leaves this
            // activity open.
            startActivity(intent, options)
            finish()
        } catch (ex: java.lang.IllegalArgumentException) {
            // Launch failures are ignored
        }
    }

    private fun startNextActivity(activity: Class<*>) {
        replaceWithActivity(makeNextIntent(activity))
    }

    private fun performNormalStartup() {
        // Without SSO, first-time users go to registration unless the event has none.
        if (ThemeService(MyApp.applicationContext()).currentTheme.ssoConfigs?.firstOrNull() == null) {
            val service = UserService(this)
            if (service.numLogins <= 0) {
                EventService().currentEvent?.let {
                    if (it.hasNoRegistration) {
                        startNextActivity(LoginActivity::class.java)

                        return
                    }
                }

                val intent = makeNextIntent(AccountSettingsActivity::class.java)
                intent.putExtra("IsRegistration", true)
                intent.putExtra("IsLaunchScreen", true)
                replaceWithActivity(intent)
            } else {
                startNextActivity(LoginActivity::class.java)
            }
        } else {
            startNextActivity(LoginActivity::class.java)
        }
    }

    companion object {
        private val TAG = "MainActivity"
    }

}
