package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

/**
 * Resolved look of one AppButton, built by the xxxButtonStyle() functions. A [backgroundBrush]
 * is painted over [background]; [border] is drawn only when given.
 */
data class ButtonStyle(
    val size: ButtonSize = ButtonSize.USUAL,
    val textStyle: TextStyle,
    val background: Color,
    val backgroundBrush: Brush? = null,
    val shape: Shape,
    val content: Color,
    val textAlign: TextAlign = TextAlign.Center,
    val iconColor: Color,
    val iconBackground: Color,
    val iconSize: Dp,
    val paddingValues: PaddingValues,
    val border: BorderStroke? = null,
    val placeholderTextColor: Color,
    val elevation: Dp,
)
