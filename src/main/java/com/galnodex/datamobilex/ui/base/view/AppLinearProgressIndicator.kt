/*
 * Draws a linear progress bar inside a white, circular, slightly raised surface, with 2dp of
 * padding outside the surface and 6dp around the bar. A preview shows it inside the app theme.
 */
@file:JvmName("AppLinearProgressIndicatorKt")

package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppTheme

/**
 * Any modifier a caller passes replaces the default 72dp size, and the 2dp padding is still added
 * to it.
 */
@Composable
fun AppLinearProgressIndicator(
    modifier: Modifier = Modifier.size(72.dp),
    color: Color = Color(0xFFFF9023),
    progress: Float? = null,
) {
    Surface(
        modifier = modifier.padding(2.dp),
        shape = CircleShape,
        color = Color.White,
        border = null,
        elevation = 2.dp,
    ) {
        // A null progress becomes 0f, so the bar is drawn empty.
        LinearProgressIndicator(
            progress = progress ?: 0f,
            modifier = Modifier
                .padding(6.dp),
            color = color,
        )
    }
}

@Preview
@Composable
private fun AppLinearProgressIndicatorPreview() {
    AppTheme {
        // This modifier drops the default 72dp size and leaves progress null, so the preview shows
        // an empty bar.
        AppLinearProgressIndicator(
            modifier = Modifier.padding(16.dp)
        )
    }
}
