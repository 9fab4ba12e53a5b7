/*
 * Bundles every visual property a chip needs, from text and icon look to border, shape, colours,
 * padding and elevation, into one immutable value.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Only border has a default, null.
 */
data class ChipStyle(
    val textStyle: TextStyle,
    val iconColor: Color,
    val iconBackground: Color,
    val iconSize: Dp,
    val border: BorderStroke? = null,
    val shape: Shape,
    val background: Color,
    val paddings: PaddingValues,
    val contentColor: Color,
    val contentColorDisabled: Color,
    val elevation: Dp
)
