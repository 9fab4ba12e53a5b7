/*
 * Previews RoundButton as a 24 dp back-arrow button with a black background and a translucent
 * white icon, using a click handler that does nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Colors are ARGB: alpha 0xFF keeps the background fully opaque, while 0xAA (170 of 255) leaves
 * the icon about two-thirds opaque.
 */
val ArrowBackButtonPreview:  @Composable (PreviewHelper.PreviewHelperData.() -> Unit) = {
    RoundButton(
        modifier = Modifier.size(24.dp),
        iconId = R.drawable.ic_arrow_back,
        background = Color(0xFF000000),
        iconColor = Color(0xAAFFFFFF),
        onClick = { },
    )
}
