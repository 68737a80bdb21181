/*
 * Inflates a header with two images and a banner, all styled from one theme object read once in
 * onCreateView. The left image gets the branding image when a logo URL is set. The right image
 * gets the sponsor image when a sponsor URL is set and is removed from the layout otherwise. The
 * banner, not the images, opens the theme's footer link in WebViewActivity and carries the
 * gradient built from the theme's colors.
 */
package com.solrodor.walkingchallenge.app.branding

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.solrodor.helpers.ImageHelper
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.helpers.WebViewActivity
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.R

class DoubleBrandingHeaderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_double_branding_header, container, false)

        // With no attached activity, the bare layout comes back with both images visible and no
        // click handler or background on the banner.
        val activity = lifecycleActivity ?: return view

        val themeService = ThemeService(activity)

        val theme = themeService.getCurrentTheme()

        val leftImage = view.findViewById<ImageView>(R.id.leftImage)

        val rightImage = view.findViewById<ImageView>(R.id.rightImage)

        val banner = view.findViewById<View>(R.id.banner)

        if (!theme.logoUrl.isNullOrBlank()) {
            ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, leftImage)
        }

        // The right image shows only when sponsorUrl is non-blank, but what it loads is
        // sponsorImageURL.
        if (!theme.sponsorUrl.isNullOrBlank()) {
            ImageHelper.loadImagefromUrl(
                context,
                theme.sponsorImageURL,
                rightImage
            )
        } else {
            // GONE rather than INVISIBLE, so the empty slot takes no space in the layout.
            rightImage.visibility = View.GONE
        }


        // Uses the same link rule as the footer fragment, reading brandingFooterUrl and
        // brandingFooterUrlTitle; the title extra is added only when non-blank.
        if (!theme.brandingFooterUrl.isNullOrBlank()) {

            banner.setOnClickListener {
                val browserIntent = Intent(activity, WebViewActivity::class.java)

                if (!theme.brandingFooterUrlTitle.isNullOrBlank()) {
                    browserIntent.putExtra("Title", theme.brandingFooterUrlTitle)
                }

                browserIntent.putExtra("ContentUrl", theme.brandingFooterUrl)
                activity.startActivity(browserIntent)
            }
        }

        if (theme.brandingBackGroundColorList.size > 0)
        {
            // Each list entry becomes one gradient stop, the first at the top of the banner and
            // the last at the bottom.
            val colors = IntArray(theme.brandingBackGroundColorList.size)
            for (i in 0..colors.size-1)
                colors[i] = theme.brandingBackGroundColorList[i]

            val gradientDrawable =  GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            banner.background = gradientDrawable

        }

        return view
    }

    companion object {
        private val TAG = "DoubleBrandingHeaderFragment"
    }
}
