package com.solrodor.helpers

import android.content.SharedPreferences

/**
 * Remembers the login for LoginFragment, which reads "saveLogin", "email" and "password" from the
 * "loginPrefs" preferences. The password itself is never stored, so "password" reads back empty.
 */
object CredentialHelper {
    fun saveCredentials(prefs: SharedPreferences?, saveLogin: Boolean, email: String, password: String) {
        val editor = prefs?.edit() ?: return
        if (saveLogin) {
            editor.putBoolean("saveLogin", true)
            editor.putString("email", email)
            editor.remove("password")
        } else {
            // Not remembering also forgets what was remembered before.
            editor.clear()
        }
        editor.apply()
    }
}
