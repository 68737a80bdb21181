/*
 * Inflates the header layout and fills its left image with the theme's branding image when a logo
 * URL is set. Otherwise the image view keeps whatever the layout gives it.
 */
package com.solrodor.walkingchallenge.app.branding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R

class BrandingHeaderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_branding_header, container, false)

        // Without an attached activity, the layout is returned unstyled.
        val activity = lifecycleActivity ?: return view

        val themeService = ThemeService(activity)

        val theme = themeService.getCurrentTheme()

        val leftImage = view.findViewById<ImageView>(R.id.leftImage)
        // The check is on logoUrl, but the loaded value is brandingImageURL, and the fragment's
        // context is passed here rather than the activity.
        if (!theme.logoUrl.isNullOrBlank()) {
            ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, leftImage)
        }

        return view
    }

    companion object {
        private val TAG = "BrandingHeaderFragment"
    }
}
