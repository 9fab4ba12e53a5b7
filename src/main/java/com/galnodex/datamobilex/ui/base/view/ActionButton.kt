/*
 * Draws a call-to-action button filled with a horizontal gradient from the theme's primary to
 * error color. The gradient is painted by a background modifier, clipped to the theme's large
 * shape, behind a Material button. Centered h3 text sits on top in the secondary color, and a
 * preview renders the button inside AppTheme.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.AppTheme

/**
 * Unless a source is passed, a new interaction source is remembered for this call site; passing
 * one lets the caller watch press and focus state.
 */
@Composable
fun ActionButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    onClick : () -> Unit
) {
    // The caller's modifier starts the chain, so anything it sets, such as padding, sits outside
    // the gradient, which is drawn at the fixed 56dp height.
    Button(
        onClick = onClick,
        modifier = modifier
            .wrapContentWidth()
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.error
                    )
                ),
                shape = MaterialTheme.shapes.large
            )
            .height(56.dp),
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 4.dp,
            pressedElevation = (-2).dp
        ),
        shape = MaterialTheme.shapes.large,
        // Transparent so the gradient background shows through
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent
        ),
        contentPadding = contentPadding,
    ) {
        // The Box fills the button's content area so the label is centered both ways;
        // padding(0.dp) adds no space.
        Box(
            modifier = Modifier.padding(0.dp).fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.h3
            )
        }
    }
}

/**
 * The click handler does nothing, so the preview only shows how the button looks.
 */
@Preview(showBackground = true)
@Composable
fun ActionButtonPreview() {
    AppTheme {
        ActionButton(text = "Test button") { }
    }
}
