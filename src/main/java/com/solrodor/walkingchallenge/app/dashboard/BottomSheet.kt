/*
 * Shows a bottom sheet whose navigation menu lists the features returned by getEnabledFeatures,
 * plus a close button. onCreateView inflates the layout. Only when the host is a DashboardActivity
 * does it bind the views, apply theme colors and build the menu, in that order, because the two
 * helpers read the lateinit nav and closeButton. Tapping a menu item launches that feature through
 * AppFeatureLauncher with the dashboard activity, then dismisses the sheet.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.solrodor.helpers.AppFeatureLauncher
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.model.TicketCode
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R

class BottomSheet : BottomSheetDialogFragment(), AppFeatureManager, OnlineVerifier {

    private lateinit var nav: NavigationView
    private lateinit var closeButton: ImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bottomsheet, container, false)
        // Under any other host, the inflated view is returned without being wired, and the
        // lateinit fields stay unset. That is why applyTheming and buildMenu are reached only past
        // this check.
        if (lifecycleActivity !is DashboardActivity) return view


        nav = view.findViewById(R.id.navigation_view)

        closeButton = view.findViewById(R.id.close_button)
        closeButton.setOnClickListener {
            // Allowing state loss means a tap that arrives after the host has saved its state
            // still dismisses the sheet instead of throwing.
            dismissAllowingStateLoss()
        }

        applyTheming()

        buildMenu()

        return view
    }

    private fun applyTheming() {
        val theme = ThemeService(MyApp.applicationContext()).currentTheme

        // Color the close button
        closeButton.setColorFilter(theme.secondaryColorId)

        // Color the menu
        val menuColor = ColorStateList(
            arrayOf(IntArray(0)),
            intArrayOf(theme.primaryColorId))
        nav.itemIconTintList = menuColor
        nav.itemTextColor = menuColor
        nav.setAnimation(null)
    }

    private fun buildMenu() {
        val featureList = getEnabledFeatures()
        val menu = nav.menu
        // The menu is cleared first, so building it again does not duplicate the items.
        menu.clear()

        for (feature in featureList) {
            val item = menu.add(feature.label)

            val icon = TicketCode.FeatureIcon.iconResId(feature.featureIcon)
            // If the fragment has no context at this point, the item is added without an icon.
            context?.let { item.icon = ContextCompat.getDrawable(it, icon) }

            item.setOnMenuItemClickListener {
                (lifecycleActivity as DashboardActivity).let {
                    AppFeatureLauncher(it, feature).launch()
                }
                dismissAllowingStateLoss()
                // Returning true marks the click as handled.
                true
            }
        }
    }
}
