package com.solrodor.walkingchallenge.app

import android.view.View

import androidx.fragment.app.Fragment

import com.solrodor.helpers.getLifecycleActivity
import com.solrodor.model.Theme

open class ThemeableFragment: Fragment() {

    /**
     * Does nothing when view or the activity is null. A non-null host must be a ThemeableActivity,
     * or the cast throws.
     */
    fun themeWidget(view: View?) {
        view?.let {
            (getLifecycleActivity() as ThemeableActivity?)?.themeWidget(it)
        }
    }

    /**
     * Property form of getCurrentTheme(), for the fragments that read it as a property.
     */
    val currentTheme: Theme?
        @JvmName("currentThemeProperty") get() = getCurrentTheme()

    fun getCurrentTheme(): Theme? {
        return (getLifecycleActivity() as ThemeableActivity?)?.currentTheme
    }

}
