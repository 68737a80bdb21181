/*
 * Draws a themed Material button whose colors fall back to the current ThemeService theme when the
 * caller passes none. It picks the background and text colors from isEnabled before building the
 * Button, and hands the same pair to both the enabled and disabled color slots. The caller's
 * modifier runs first, followed by fixed outer padding. The label is always shown in upper case.
 */
package com.solrodor.walkingchallenge.app.composeui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.MyApp

@Composable
fun HkButton(
    modifier: Modifier = Modifier,
    text: String = "Button",
    isEnabled: Boolean = true,

    textColor: Color = ThemeService(MyApp.applicationContext()).let {
        Color(it.currentTheme.secondaryReverseColorId)
    },
    enabledColor: Color = ThemeService(MyApp.applicationContext()).let { Color(it.currentTheme.secondaryColorId) },
    disabledTextColor: Color = Color.Gray,

    onClick: () -> Unit = {},
) {
    // Disabled buttons always get a light gray background, whatever enabledColor is passed.
    val bgColor = if( isEnabled) enabledColor else Color.LightGray
    val txtColor = if(isEnabled) textColor else disabledTextColor
    val shape = RoundedCornerShape(4.dp)
    // Both the enabled and disabled slots get the same precomputed colors, so the colors picked
    // above are the ones shown in either state.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = bgColor,
        contentColor = txtColor,
        disabledBackgroundColor = bgColor,
        disabledContentColor = txtColor,
    )

    val defaultModifier = Modifier
        .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp)

    Button(
        onClick = onClick,
        modifier = modifier.then(defaultModifier),
        enabled = isEnabled,
        shape = shape,
        colors = colors,
    ) {
        Text(
            text = text.uppercase(),
        )
    }
}
