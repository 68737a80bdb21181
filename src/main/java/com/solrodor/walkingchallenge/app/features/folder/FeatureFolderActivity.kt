/*
 * Shows one folder of app features as a grid of tappable cards. onCreate resolves the folder's
 * TicketCode from the intent's "ticket_code_name" extra and stores it on the view model before
 * setting the Compose content, so the first composition already reads it from
 * viewModel.ticketCode. MainPage stacks the header, the folder description, the card grid and the
 * footer. FeatureGrid splits the folder's children into rows sized to the screen width, and each
 * FeatureCard launches its child feature through AppFeatureLauncher when tapped.
 */
package com.solrodor.walkingchallenge.app.features.folder

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import coil.annotation.ExperimentalCoilApi
import coil.compose.rememberImagePainter
import com.solrodor.helpers.AppFeatureLauncher
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.model.TicketCode
import com.solrodor.services.ticket.TicketService
import com.solrodor.walkingchallenge.app.ThemeableActivity
import com.solrodor.walkingchallenge.app.composeui.BrandingFooter
import com.solrodor.walkingchallenge.app.composeui.BrandingHeader
import com.solrodor.walkingchallenge.app.features.folder.ui.main.FeatureFolderViewModel

/**
 * Opt-in is needed because rememberImagePainter, used in FeatureCard, is marked experimental by
 * Coil.
 */
@OptIn(ExperimentalCoilApi::class)
class FeatureFolderActivity : ThemeableActivity(), RequiresTicketCode, AppFeatureManager {

    //region Global variables
    override val viewModel: FeatureFolderViewModel by viewModels()
    /**
     * Hands the activity itself to the AppFeatureManager members that need a FragmentActivity.
     */
    override val fragmentActivity: FragmentActivity
        get() = this
    /**
     * Dialog holders required by the implemented interfaces; nothing in this class assigns them,
     * so they start null.
     */
    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this extra, the view model's ticketCode and the title are left untouched, and
        // the screen shows whatever the view model already holds.
        val ticketCodeName = intent.getStringExtra("ticket_code_name")
        if (ticketCodeName != null) {
            viewModel.ticketCode = TicketService().findTicketCodeByName(ticketCodeName)
            title = viewModel.ticketCode?.label
        }

        setContent { MainPage() }
    }

    @Composable
    fun MainPage() {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandingHeader(modifier = Modifier.fillMaxWidth())
            Instructions()
            Spacer(modifier = Modifier.height(10.dp))
            // weight(1f) gives the grid all the height left after the header, the description and
            // the footer, so the footer stays at the bottom and the LazyColumn scrolls inside that
            // space.
            FeatureGrid(modifier = Modifier.weight(1f))
            BrandingFooter()
        }
    }

    @Composable
    fun Instructions() {
        // Nothing is drawn when there is no ticket code or it has no description.
        viewModel.ticketCode?.descr?.let {
            Text(text = it, fontSize = 16.sp, textAlign = TextAlign.Center)
        }
    }

    /**
     * Grille remplie de cartes représentant les features
     * */
    @Composable
    fun FeatureGrid(modifier: Modifier = Modifier) {
        val configuration = LocalConfiguration.current
        val itemWidth = 125
        // Integer division counts how many 125dp slots fit across the screen: 360dp gives 2 per
        // row and 411dp gives 3. Below 125dp the result 0 is raised to 1, because chunked throws
        // on a size of 0.
        val numberOfItemsByRow = (configuration.screenWidthDp / itemWidth).coerceAtLeast(1)
        // A missing ticket code yields an empty list, so the grid shows no rows.
        val folderChildren = viewModel.ticketCode?.folderChildren ?: arrayListOf()
        LazyColumn(modifier = modifier) {
            // chunked builds rows of numberOfItemsByRow children: 5 children at 2 per row give
            // rows of 2, 2 and 1, and the short last row stays left-aligned.
            items(folderChildren.chunked(numberOfItemsByRow)) { featureCodeRow ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each tap builds a new launcher for that child and launches it from this
                    // activity.
                    featureCodeRow.forEach { folderChild ->
                        FeatureCard(
                            feature = folderChild,
                            onClick = { AppFeatureLauncher(this@FeatureFolderActivity, folderChild).launch() }
                        )
                    }
                }
            }
        }
    }

    /**
     * Card qui affiche la feature, composee d'un titre et d'une image ou d'une icone
     * */
    @Composable
    fun FeatureCard(feature: TicketCode, onClick: () -> Unit, modifier: Modifier = Modifier) {
        val contentScale = ContentScale.Fit
        val painter: Painter
        val imageModifier: Modifier
        val imageColorFilter: ColorFilter?
        if (feature.thumbnailUrl != null) {
            // Remote thumbnails are loaded by Coil and shown at full card width with no padding or
            // tint.
            painter = rememberImagePainter(
                data = feature.thumbnailUrl!!
            )
            imageModifier = Modifier
            imageColorFilter = null
        } else {
            // Without a thumbnail, the feature's icon value is mapped to a drawable, inset 15dp on
            // each side and tinted with the current theme's primary colour.
            painter = painterResource(id = TicketCode.FeatureIcon.iconResId(feature.featureIcon))
            imageModifier = Modifier.padding(horizontal = 15.dp)
            imageColorFilter = ColorFilter.tint(Color(currentTheme.primaryColorId))
        }

        val cardSize = 110
        Box(
            modifier = modifier
                .width(cardSize.dp)
                .clickable(onClick = onClick)
        ) {
            Column {
                // The image fills a 110dp-high slot across the card, and ContentScale.Fit keeps
                // the whole picture visible when its aspect ratio differs.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = imageModifier.fillMaxWidth().height(cardSize.dp),
                    contentScale = contentScale,
                    colorFilter = imageColorFilter
                )
                // Cards without a label show only the image.
                feature.label?.let { label ->
                    Text(
                        text = label,
                        modifier = Modifier.padding(top = 4.dp, bottom = 0.dp).fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.caption.copy(
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
