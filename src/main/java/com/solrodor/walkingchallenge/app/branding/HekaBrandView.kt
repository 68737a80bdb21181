/*
 * An image view that themes itself while it is built. Every constructor calls initialize, which
 * loads the theme's branding image into the view when a logo URL is set. It then makes the view
 * keep the image's aspect ratio and centre it.
 */
package com.solrodor.walkingchallenge.app.branding

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.solrodor.helpers.ImageHelper
import com.solrodor.services.ThemeService

class HekaBrandView : ImageView {

    constructor(context: Context?) : super(context) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        val themeService = ThemeService(context)

        val theme = themeService.getCurrentTheme()
        // add image
        if (theme.logoUrl != null) {
            // Only a null logoUrl skips loading here; unlike the fragments, a blank string still
            // loads.
            ImageHelper.loadImagefromUrl(context, theme.brandingImageURL, this)
        }

        // Together with FIT_CENTER, this lets the view's bounds follow the image's aspect ratio
        // instead of leaving empty bands.
        adjustViewBounds = true
        scaleType = ScaleType.FIT_CENTER
    }
}
