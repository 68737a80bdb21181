/*
 * A Compose footer that draws the theme's footer image at a fixed height of 60 dp. The image is
 * scaled to fill that height and loaded through the composition's image loader.
 */
package com.solrodor.walkingchallenge.app.composeui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.MyApp

@Composable
fun BrandingFooter(modifier : Modifier = Modifier) {

    val context = MyApp.applicationContext()

    // The theme is read through the application context, not LocalContext, and a new ThemeService
    // is built on each composition.
    val theme = ThemeService(context).currentTheme

    // When brandingFooterImageURL is null, image is null too, and that null is passed as the
    // request data.
    val image = theme.brandingFooterImageURL?.toString()

    Image(
        painter = rememberImagePainter(request = ImageRequest.Builder(LocalContext.current).data(image).build(),
            imageLoader = LocalImageLoader.current),
        contentDescription = null,
        modifier = modifier.height(60.dp),
        contentScale = ContentScale.FillHeight
    )

}
