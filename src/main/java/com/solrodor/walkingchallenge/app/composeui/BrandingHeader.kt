/*
 * A Compose header that draws the theme's branding image, scaled to fill the width the caller's
 * modifier allows and loaded through the composition's image loader.
 */
package com.solrodor.walkingchallenge.app.composeui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.MyApp

@Composable
fun BrandingHeader(modifier : Modifier = Modifier) {

    val context = MyApp.applicationContext()

    val theme = ThemeService(context).currentTheme

    // There is no logo check here, unlike the view-based headers; a null brandingImageURL gives
    // null request data.
    val image = theme.brandingImageURL?.toString()

    // The caller's modifier is passed unchanged, so the height comes from FillWidth scaling and
    // whatever bounds the caller sets.
    Image(
        painter = rememberImagePainter(request = ImageRequest.Builder(LocalContext.current).data(image).build(),
            imageLoader = LocalImageLoader.current),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.FillWidth
    )

}
