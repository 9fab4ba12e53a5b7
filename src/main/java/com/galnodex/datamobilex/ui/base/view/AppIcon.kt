package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Icon of the app drawn in its own colours (no tint unless [tint] is given).
 */
@Composable
fun AppIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}

/**
 * Glyphs of the app's icon set that screens draw with [AppFontIcon].
 */
enum class FontIcon(val imageVector: ImageVector) {
    DELETE(Icons.Outlined.Delete),
}

/**
 * Draws the glyph [icon] in [color].
 */
@Composable
fun AppFontIcon(
    icon: FontIcon,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
    contentDescription: String? = null,
) {
    Icon(
        imageVector = icon.imageVector,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = color
    )
}
