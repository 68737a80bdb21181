/*
 * Keeps one current Theme in the local database and keeps it in step with the server. currentTheme
 * reads the first stored row, and inserts a fallback row when the table is empty. downloadTheme
 * fetches a theme by the event's activation code. Inside one database transaction it either
 * updates the matching row or replaces all themes, then rebuilds the SSO config rows from the
 * theme's list. installTheme then marks a downloaded update as installed by copying updatedAt into
 * installedAt. The download's outcome reaches the inherited delegate, which must be set before the
 * callback runs.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.Event
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestTheme
import com.solrodor.walkingchallenge.app.MyApp
import java.sql.SQLException
import java.util.Date
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class ThemeService(context: Context) : AbstractService(context) {
    constructor() : this(MyApp.applicationContext())

    val currentTheme: Theme
        /**
         * Renamed on the JVM so this getter does not clash with the explicit getCurrentTheme
         * below. Reading it on an empty table inserts a row, so even a read can write.
         */
        @JvmName("currentThemeValue") get() {
            var response: Theme
            try {
                val themes = model.themeDao.queryForAll()
                response = if (themes.size > 0) {
                    themes[0]
                } else {
                    createFallbackTheme()
                }
            } catch (e: SQLException) {
                Log.e(TAG, "Get current theme failed", e)
                // Database failures, including a failed insert of the fallback row, are rethrown
                // as AssertionError, so callers never see a checked SQLException.
                throw AssertionError(e)
            }
            return response
        }

    fun getCurrentTheme() = currentTheme

    fun deleteAllThemes(): Boolean {
        var deleted = false
        val deleteBuilder = model.themeDao.deleteBuilder()
        try {
            // The prepared delete has no condition, so it removes every theme row. On failure it
            // throws instead of returning false, so a returned value is always true.
            model.themeDao.delete(deleteBuilder.prepare())
            deleted = true
        } catch (e: SQLException) {
            Log.e(TAG, "Theme delete all error", e)
            throw AssertionError(e)
        }
        return deleted
    }

    fun installTheme(): Boolean {
        var theme = currentTheme
        // This branch runs only after a download has changed updatedAt. A fallback theme has both
        // dates at Date(0), so it reports no change.
        if (theme != null && theme.updatedAt != theme.installedAt) {
            theme.installedAt = theme.updatedAt
            try {
                model.themeDao.update(theme)
            } catch (e: SQLException) {
                Log.e(TAG, "Theme install failed", e)
                throw AssertionError(e)
            }

            Log.v(TAG, "Theme update detected")
            return true
        }
        Log.v(TAG, "No Theme change detected")
        return false
    }

    fun downloadTheme(event: Event) {
        val call = rest.restTheme
        if (event.activationCode == null) {
            Log.e(TAG, "Could not download theme because event activationCode is null")
            return
        }
        call.download(event.activationCode!!, "wc", object : Callback<RestTheme.Wrapper> {
            override fun success(wrapper: RestTheme.Wrapper, response: Response) {
                val dbase = model.writableDatabase
                // Everything up to endTransaction is one transaction. Without
                // setTransactionSuccessful, Android rolls back the theme and SSO changes together.
                dbase.beginTransaction()
                val current = currentTheme
                var result = false
                // When the server id matches, the downloaded copy takes installedAt and localId
                // from the stored row. The row is then updated in place, and installTheme can
                // still see a new updatedAt against the old installedAt.
                if (current != null && wrapper.theme.id == current.id) {
                    wrapper.theme.installedAt = current.installedAt
                    wrapper.theme.localId = current.localId
                    try {
                        model.themeDao.update(wrapper.theme)
                        Log.v(TAG, "Theme updated from server " + wrapper.theme.stepSources)
                        // SSO config errors are SQLExceptions thrown inside this try, so they also
                        // leave result false and cause a rollback.
                        updateSsoConfigs(wrapper.theme)
                        result = true
                    } catch (e: SQLException) {
                        Log.e(TAG, "Theme could not be saved", e)
                    }

                } else {
                    // With a different id, or no stored theme, all rows are cleared first, so at
                    // most one theme is kept.
                    val deleted = deleteAllThemes()
                    try {
                        model.themeDao.create(wrapper.theme)
                        updateSsoConfigs(wrapper.theme)
                        result = deleted
                    } catch (e: SQLException) {
                        Log.e(TAG, "Theme could not be saved", e)
                    }

                }
                if (result) {
                    dbase.setTransactionSuccessful()
                }
                dbase.endTransaction()
                if (result) {
                    // The delegate comes from the base class. The `!!` throws if it is still unset
                    // when the response arrives.
                    delegate!!.serviceFinished(this@ThemeService)
                } else {
                    delegate!!.serviceFailed(this@ThemeService, "Theme could not be saved")
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG,
                    "Theme could not be retrieved from the server, error = " + retrofitError.message)
                delegate!!.serviceFailed(this@ThemeService,
                    "Theme could not be retrieved from the server")
            }
        })
    }

    private fun createFallbackTheme(): Theme {
        val theme = Theme()
        // Both dates are set to the epoch and are equal, so installTheme treats the fallback as
        // already installed.
        val now = Date(0)
        theme.installedAt = now
        theme.updatedAt = now
        model.themeDao.create(theme)
        return theme
    }

    private fun updateSsoConfigs(theme: Theme) {
        // Old configs are always removed first, even when the new theme carries none, so rows from
        // a previous theme never remain.
        deleteAllSsoConfigs()
        if (theme.ssoConfigList == null || theme.ssoConfigList!!.size <= 0) {
            return
        }
        for (config in theme.ssoConfigList!!) {
            // The back reference is set before each insert so every row is linked to this theme.
            config.theme = theme
            model.ssoConfigDao.create(config)
        }
        model.themeDao.refresh(theme) // reloads the theme so it picks up the new SSO configs
    }

    fun deleteAllSsoConfigs(): Boolean {
        var deleted = false
        val deleteBuilder = model.ssoConfigDao.deleteBuilder()
        try {
            model.ssoConfigDao.delete(deleteBuilder.prepare())
            deleted = true
        } catch (e: SQLException) {
            // Unlike deleteAllThemes, a failure here is only logged and returned as false.
            Log.e(TAG, "SsoConfig delete all error", e)
        }

        return deleted
    }

    /**
     * These are fixed values: an empty label array, and below it a null welcome event.
     */
    val customLabels: Array<String?>
        get() = arrayOfNulls(0)

    val welcomeEvent: String?
        get() = null

    companion object {
        private val TAG = "ThemeService"
    }
}
