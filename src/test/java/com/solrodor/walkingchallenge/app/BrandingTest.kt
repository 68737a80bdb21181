/*
 * Checks that the theme's images reach the branding views. The first test builds the login screen
 * and the registration form of AccountSettingsActivity and waits until both ImageViews hold a
 * drawable. The second composes BrandingHeader in a bare ComponentActivity with a coil ImageLoader
 * whose listener records each request's data, draws the content once, and waits for the theme's
 * branding URL among the recorded requests.
 */
package com.solrodor.walkingchallenge.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import coil.EventListener
import coil.ImageLoader
import coil.compose.LocalImageLoader
import coil.request.ImageRequest
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.composeui.BrandingHeader
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Job 36: the branding views, fragments and composables show the current theme's images. */
class BrandingTest : BackendTest() {

    @Test
    fun theLoginFooterAndTheRegistrationLogoShowTheThemeImages() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val footer = login.requireViewById<ImageView>(R.id.footerImage)
        val registration = Robolectric.buildActivity(AccountSettingsActivity::class.java,
            Intent().putExtra("IsRegistration", true).putExtra("IsLaunchScreen", true)).setup().get()
        val logo = registration.requireViewById<ImageView>(R.id.branding)

        // The check polls, as the drawables only arrive once loading ends.
        assertTrue(Screens.runUntil({ footer.drawable != null && logo.drawable != null }))
    }

    @Test
    fun theComposeHeaderRequestsTheThemeLogo() {
        val requested = mutableListOf<Any?>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val loader = ImageLoader.Builder(activity).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) { requested += request.data }
        }).build()
        activity.setContent {
            // Providing the loader through LocalImageLoader routes the header's image requests
            // through the recording listener.
            CompositionLocalProvider(LocalImageLoader provides loader) { BrandingHeader(Modifier.fillMaxWidth()) }
        }
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)
        // Drawing needs a laid-out child, and the bitmap takes the content's size, which must not
        // be zero.
        Screens.runUntil({ content.getChildAt(0).width > 0 })
        // coil starts loading at the first draw, and Robolectric draws no window
        content.draw(Canvas(Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)))

        // The request data must equal this string exactly, since in compares by equality.
        val logo = ThemeService().currentTheme.brandingImageURL.toString()
        assertTrue(Screens.runUntil({ logo in requested }))
    }
}
