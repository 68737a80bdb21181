/*
 * Connects the app to a Fitbit account and fetches daily step counts from it. One shared
 * FitbitManager from getInstance holds the OAuth credential. authenticate runs an implicit-grant
 * flow in a dialog web view and saves the token to shared preferences, and the credential getter
 * reloads that saved token whenever none is held in memory. collectSteps uses the credential to
 * fetch one per-day range asynchronously with OkHttp, and turns each day with a positive count
 * into a StepTrackerSteps record for the delegate. forget clears both the held token and the saved
 * one.
 */
package com.solrodor.devices

import android.app.Activity
import android.util.Log
import android.view.View
import android.webkit.WebView
import com.google.api.client.auth.oauth2.BearerToken
import com.google.api.client.auth.oauth2.Credential
import com.google.api.client.http.GenericUrl
import com.google.api.client.http.apache.ApacheHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.solrodor.helpers.DateHelpers
import com.solrodor.model.StepTrackerSteps
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.wuman.android.auth.AuthorizationFlow
import com.wuman.android.auth.DialogFragmentController
import com.wuman.android.auth.OAuthManager
import com.wuman.android.auth.oauth2.store.SharedPreferencesCredentialStore
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The constructor is private, so instances come only from the companion's init or getInstance.
 */
class FitbitManager private constructor(context: Activity) {
  /**
   * Keyed by CLIENT_ID. authenticate and forget write this store, and the credential getter reads
   * it.
   */
  private val credentialStore: SharedPreferencesCredentialStore
  private val client: OkHttpClient = OkHttpClient()
  /**
   * The setter is private, so callers only read. While nothing is loaded, each read retries the
   * store.
   */
  var credential: Credential? = null
    get() {
      // Try the credential store when no credential is held yet.
      if (field == null)
        try {
          // load fills the fresh Credential in place. The field is assigned only when load reports
          // a stored entry.
          Credential(BearerToken.authorizationHeaderAccessMethod()).let { if (credentialStore.load(CLIENT_ID, it)) field = it }
        } catch (e: IOException) {
          Log.d(FitbitManager.TAG, "credential store does not exist")
        } catch (e: NullPointerException) {
          Log.d(FitbitManager.TAG, "credential store is empty")
        }


      return field
    }
    private set
  private var oauth: OAuthManager? = null
  /**
   * Replaced whenever init runs again, so the dialog and DeviceService use the latest Activity.
   */
  var context: Activity

  init {
    this.context = context
    credentialStore = SharedPreferencesCredentialStore(
      context.applicationContext, CREDENTIALS_STORE_PREF_FILE, JSON_FACTORY
    )
  }

  /**
   * Reports through delegate.complete with true or false and never passes steps.
   */
  fun authenticate(delegate: FitbitDelegate) {
    Log.v(FitbitManager.TAG, "Authenticate")
    val clientId = FitbitManager.CLIENT_ID
    // Only the "activity" scope is requested. The credential store is attached so the flow itself
    // can persist tokens.
    val builder = AuthorizationFlow.Builder(
      BearerToken.authorizationHeaderAccessMethod(),
      FitbitManager.HTTP_TRANSPORT,
      FitbitManager.JSON_FACTORY,
      GenericUrl(FitbitManager.TOKEN_SERVER_URL),
      null,
      clientId,
      FitbitManager.AUTHORIZATION_SERVER_URL
    )
      .setScopes(Arrays.asList("activity"))
      .setCredentialStore(credentialStore)

    val fragmentManager = context.fragmentManager
    val controller = object : DialogFragmentController(fragmentManager, true, false, true) {
      override fun getRedirectUri(): String {
        // Must stay equal to OAUTH_CALLBACK_URL, the redirect the flow watches for.
        return FitbitManager.OAUTH_CALLBACK_URL
      }

      override fun setProgressShown(url: String?, view: View?, progress: Int): Boolean {
        // Delete the webview history.
        val webView = view?.findViewById<WebView>(android.R.id.primary)
        webView?.clearHistory()

        return true
      }

      override fun disableWebViewCache(): Boolean {
        return false
      }

      override fun isJavascriptEnabledForWebView(): Boolean {
        return true
      }

      override fun removePreviousCookie(): Boolean {
        return true
      }
    }

    val oauth = OAuthManager(builder.build(), controller)
    // Kept so that forget can delete the credential through the same manager.
    this.oauth = oauth
    oauth.authorizeImplicitly(clientId, { future ->
      Log.v(FitbitManager.TAG, "Received oAuth response")
      try {
        // future.result throws when the flow fails. Both catch branches then report false.
        credential = future.result
        credentialStore.store(CLIENT_ID, credential)
        // A null result throws here and ends in the Throwable branch as a failure.
        credential!!
        Log.v(FitbitManager.TAG, "access-token received")
        Log.v(FitbitManager.TAG, "expiration = " + credential!!.expiresInSeconds)
        delegate.complete(true, null)
      } catch (e: IOException) {
        delegate.complete(false, null)
        Log.e(FitbitManager.TAG, e.message, e)
      } catch (e: Throwable) {
        delegate.complete(false, null)
        Log.e(FitbitManager.TAG, e.message, e)
      }

    }, null)
  }

  fun forget() {
    // Drops the held credential and the stored one, also when authenticate never ran on this instance.
    credential = null
    // Without an OAuthManager on this instance, the entry is deleted straight from the store.
    if (this.oauth != null) oauth!!.deleteCredential(FitbitManager.CLIENT_ID, null, null) else credentialStore.delete(FitbitManager.CLIENT_ID, null)
  }

  fun collectSteps(fromDate: Date, delegate: FitbitDelegate) {
    Log.v(TAG, "collecSteps fromDate: ${fromDate}")
    // Without a stored or fresh credential the delegate hears a failure.
    if (credential == null) {
      delegate.complete(false, null)
      return
    }

    val today = Date()

    // Day-only format. The range runs from the lookback day to today, for example "2 days before
    // fromDate" up to today's date.
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val start = sdf.format(determineLookbackDate(fromDate))
    val end = sdf.format(today)

    // Must match the day-only dateTime strings so Gson can parse them into Date.
    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

    try {
      Log.v(TAG, "collectSteps")
      // The "-" path segment stands for the user the token belongs to.
      val url = URL("$API_URL/-/activities/steps/date/$start/$end.json")
      val request = Request.Builder()
        .url(url)
        .addHeader("Authorization", "Bearer ${credential!!.accessToken}")
        .build()
      // OkHttp runs these callbacks on its own thread, so the delegate is not called on the UI
      // thread.
      client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          Log.e(TAG, "fitbit call failed", e)
          delegate.complete(false, null)
        }

        override fun onResponse(call: Call, response: Response) {
          // string() reads the whole body at once and can be read only once.
          val body = response.body()!!.string()
          Log.v(TAG, "fitbit call received ${body}")
          try {
            val result = gson.fromJson(body, FitbitResponse::class.java)
            // A body without the "activities-steps" key, such as an error, is a failure.
            if (result.activitiesSteps != null) {
              val stepsList = ArrayList<StepTrackerSteps>()
              for (fitbitStep in result.activitiesSteps!!) {
                // Days with zero steps are skipped, so a successful call may deliver an empty
                // list.
                if (fitbitStep.value > 0) {
                  Log.v(TAG, "date = " + fitbitStep.dateTime!!)
                  Log.v(TAG, "count = " + fitbitStep.value)

                  val step = StepTrackerSteps()
                  // Each record covers one day, matched by duration ONE_DAY.
                  step.date = DateHelpers.startOfDay(fitbitStep.dateTime!!, 0)
                  step.count = fitbitStep.value
                  step.duration = StepsBlockService.ONE_DAY
                  stepsList.add(step)
                }
              }
              delegate.complete(true, stepsList)
            } else {
              delegate.complete(false, null)
            }
          } catch (e: JsonSyntaxException) {
            Log.e(TAG, "fitbit response invalid json error", e)
            delegate.complete(false, null)
          }
        }
      })
    } catch (e: JsonSyntaxException) {
      Log.e(FitbitManager.TAG, "json decode failed", e)
      delegate.complete(false, null)
    } catch (e: IOException) {
      Log.e(FitbitManager.TAG, "fitbit call failed", e)
      delegate.complete(false, null)
    }
  }


  /**
   * Goes back from fromDate by LOOKBACK_INTERVAL, but never before the paired device's creation
   * date. For example, if fromDate is day 10, the lookback gives day 8. A device paired on day 9
   * moves the start to day 9, while one paired on day 5 leaves it at day 8.
   */
  private fun determineLookbackDate(fromDate: Date): Date {
    val deviceService = DeviceService(context)
    var date: Date = DateHelpers.addMilliSeconds(fromDate, FitbitManager.LOOKBACK_INTERVAL)
    val pairedDevice = deviceService.pairedDevice
    if (pairedDevice != null && pairedDevice.createdAt != null) {
      Log.v(FitbitManager.TAG, "Fitbit device pairing date: ${pairedDevice.createdAt!!}")
      if (date < pairedDevice.createdAt!!) date = pairedDevice.createdAt!!
    }
    Log.d(FitbitManager.TAG, "Querying fitbit step source from date: $date")

    return date
  }

  /**
   * Gson target for the steps response. Only the "activities-steps" array is mapped, and each
   * entry's dateTime and value are read.
   */
  class FitbitResponse {
    @SerializedName("activities-steps")
    var activitiesSteps: ArrayList<Step>? = null

    inner class Step {
      var dateTime: Date? = null
      var value: Int = 0
    }
  }

  companion object {
    val TAG = "FitbitManager"
    /**
     * Two days in milliseconds. It is negative so that adding it moves the date backwards.
     */
    private const val LOOKBACK_INTERVAL = -1000L * 60 * 60 * 24 * 2

    private val CREDENTIALS_STORE_PREF_FILE = "oauth-tokens-production"

    // The three URLs are settable so that tests can point them at another server.
    var TOKEN_SERVER_URL = "https://api.fitbit.com/oauth2/token"
    var AUTHORIZATION_SERVER_URL =
      "https://www.fitbit.com/oauth2/authorize?expires_in=2592000&prompt=consent"

    val OAUTH_CALLBACK_URL = "https://localhost/Callback"

    var API_URL = "https://api.fitbit.com/1/user"

    private val CLIENT_ID = "YOUR_FITBIT_CLIENT_ID"

    private val JSON_FACTORY = JacksonFactory()
    private val HTTP_TRANSPORT = ApacheHttpTransport()

    /* singleton */
    private var ourInstance: FitbitManager? = null

    /**
     * The first call creates the instance. Later calls only swap its Activity, so the credential
     * and OAuthManager survive across screens.
     */
    fun init(context: Activity) {
      if (ourInstance == null) {
        ourInstance = FitbitManager(context)
      } else {
        ourInstance?.context = context
      }
    }

    /**
     * Refreshes the context on every call, then returns the single shared instance.
     */
    fun getInstance(context: Activity): FitbitManager {
      init(context)
      return ourInstance!!
    }
  }
}
