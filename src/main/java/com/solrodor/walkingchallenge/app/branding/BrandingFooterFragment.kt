/*
 * Inflates the footer layout and styles its one image from the current theme. It loads a footer
 * image and, when the theme gives a link, makes the image open that page in WebViewActivity. It
 * also paints a top-to-bottom gradient behind the image from the theme's color list. Each step
 * reads the same theme object, fetched once in onCreateView, and each step is skipped when its
 * theme value is blank or empty.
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

class BrandingFooterFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_branding_footer, container, false)

        // Without an attached activity, the plain inflated layout is returned with no image, click
        // handler or background set.
        val activity = lifecycleActivity ?: return view

        val themeService = ThemeService(activity)

        val theme = themeService.getCurrentTheme()


        val footerImage = view.findViewById<ImageView>(R.id.footerImage)

        // The guard tests brandingFooterImage, while the value handed to the loader is
        // brandingFooterImageURL.
        if (!theme.brandingFooterImage.isNullOrBlank()) {
            ImageHelper.loadImagefromUrl(
                activity,
                theme.brandingFooterImageURL,
                footerImage
            )
        }

        if (!theme.brandingFooterUrl.isNullOrBlank()) {

            footerImage.setOnClickListener {
                val browserIntent = Intent(activity, WebViewActivity::class.java)

                // The Title extra is added only when the title is non-blank, but ContentUrl is
                // always set.
                if (!theme.brandingFooterUrlTitle.isNullOrBlank()) {
                    browserIntent.putExtra("Title", theme.brandingFooterUrlTitle)
                }

                browserIntent.putExtra("ContentUrl", theme.brandingFooterUrl)
                activity.startActivity(browserIntent)
            }
        }

        if (theme.brandingBackGroundColorList.size > 0)
        {
            // Copies the theme's list into an IntArray for GradientDrawable; for example, the
            // colors [A, B] give A at the top fading to B at the bottom.
            val colors = IntArray(theme.brandingBackGroundColorList.size)
            for (i in 0..colors.size-1)
                colors[i] = theme.brandingBackGroundColorList[i]

            val gradientDrawable =  GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            footerImage.background = gradientDrawable

        }
        return view
    }

    companion object {
        private val TAG = "BrandingFooterFragment"
    }
}
