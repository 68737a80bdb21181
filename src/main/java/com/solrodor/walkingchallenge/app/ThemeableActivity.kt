/*
 * Reads the current theme once in onCreate and paints the status bar, navigation bar and action
 * bar with its primary colour. Subclasses then hand views to themeWidget, which picks a tint
 * routine by the view's runtime type and uses the theme's secondary colours, or to
 * themePrimaryWidget for a primary-coloured background. Both rely on currentTheme, so they may
 * only be called after this class's onCreate has run. onActivityResult runs a callback held on
 * AppFeatureLauncher once and then clears it.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TabHost
import android.widget.TabWidget

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.textfield.TextInputLayout
import com.solrodor.helpers.AppFeatureLauncher
import com.solrodor.model.Theme
import com.solrodor.services.ThemeService

open class ThemeableActivity: AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentTheme: Theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentTheme = ThemeService(this).getCurrentTheme()
        // The value goes straight into colour setters, so it is used as a packed colour, not
        // looked up as a resource.
        window.navigationBarColor = currentTheme.primaryColorId
        window.statusBarColor = currentTheme.primaryColorId
        supportActionBar?.setBackgroundDrawable(ColorDrawable(currentTheme.primaryColorId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from a link feature (launched from the dashboard or a feature folder): grant its
        // ticket and show the outcome.
        if (requestCode == AppFeatureLauncher.LINK_REQUEST) {
            AppFeatureLauncher.onLinkResponse?.invoke()
            // Cleared after the call, so each stored callback runs at most once even if another
            // result with the same request code arrives.
            AppFeatureLauncher.onLinkResponse = null
        }
    }

    fun themeWidget(view: View) {
        val colorId = currentTheme.secondaryColorId
        val reverseColorId = currentTheme.secondaryReverseColorId

        // Order matters: CheckBox, RadioButton and Switch are all Button subclasses, so they must
        // be matched before the Button branch or they would get button tinting instead.
        if (view is ProgressBar) {
            tintProgressBar(view, colorId)
            return

        } else if (view is TabHost) {
            tintTabHost(view, colorId)
            return

        } else if (view is CheckBox) {
            tintCheckBox(view, colorId)
            return

        } else if (view is RadioButton) {
            tintRadioButton(view, colorId)
            return

        } else if (view is Switch) {
            tintSwitch(view, colorId, reverseColorId)
            return

        } else if (view is Button) {
            tintButton(view, colorId, reverseColorId)
            return

        } else if (view is TextInputLayout) {
            // No return here, so a TextInputLayout falls through and also gets its background
            // tinted below.
            tintTextInputLayout(view, colorId)
        }

        // Text input layouts (and any other view) also get their background tinted
        view.background?.let {
            // The wrapped drawable is assigned back to the view so that the tint applied to the
            // wrapper is what is drawn.
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, currentTheme.secondaryColorId)
            view.background = wrappedDrawable
        }

    }

    fun themePrimaryWidget(view: View) {
        view.background?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, currentTheme.primaryColorId)
            view.background = wrappedDrawable
        }

    }

    private fun tintTextInputLayout(view: TextInputLayout, colorId: Int) {
        view.setHintTextColor(ColorStateList.valueOf(colorId))
    }

    private fun tintProgressBar(progressBar: ProgressBar, colorId: Int) {
        progressBar.progressTintList = ColorStateList.valueOf(colorId)
    }

    fun tintTabHost(tabHost: TabHost, colorId: Int) {
        // Looked up among the host's children: the test host's TabHost.getTabWidget() searches only
        // the activity, which does not yet hold a fragment's views while they are being created.
        val tabWidget = tabHost.findViewById<TabWidget>(android.R.id.tabs)
        // Each tab's background is multiplied by the colour, so white areas take the colour and
        // dark areas stay dark.
        for (i in 0 until tabWidget.childCount) {
            val tab = tabWidget.getChildAt(i)

            val drawable = tab.background
            drawable.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun tintButton(button: Button, colorId: Int, reverseColorId: Int) {
        // The first matching state row wins: an enabled button gets colorId, a disabled one
        // (negative attribute means "not enabled") gets light grey.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colors = intArrayOf(colorId, Color.LTGRAY)
        val tint = ColorStateList(states, colors)
        button.backgroundTintList = tint
        button.setTextColor(reverseColorId)
    }

    private fun tintCheckBox(checkBox: CheckBox, colorId: Int) {
        checkBox.buttonTintList = ColorStateList.valueOf(colorId)
    }

    private fun tintRadioButton(radioButton: RadioButton, colorId: Int) {
        radioButton.buttonTintList = ColorStateList.valueOf(colorId)
    }

    fun tintSwitch(button: Switch, colorId: Int, reverseColorId: Int) {
        // The empty state array matches every state, so it must come last: a checked switch gets
        // colorId, any other gets reverseColorId.
        button.thumbTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(colorId, reverseColorId)
        )
    }


}
