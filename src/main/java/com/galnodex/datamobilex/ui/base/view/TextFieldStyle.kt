package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Content shown at the start or the end of an AppTextField (an icon, a button ...).
 */
interface TextFieldSideContent {
    @Composable
    fun Content()
}

/**
 * Look of the round clear button of a text field.
 */
data class TextFieldClearIconStyle(
    val tint: Color = Color.Gray,
    val background: Color = Color.Transparent,
    val shape: Shape = RoundedCornerShape(50),
    val border: BorderStroke? = null,
)

/**
 * Resolved look of one AppTextField, built by the xxxTextFieldStyle() functions.
 */
data class TextFieldStyle(
    val shape: Shape,
    val border: BorderStroke?,
    val elevation: Dp,
    val colors: TextFieldColors,
    val disabledBackground: Color,
    val textFieldPadding: PaddingValues,
    val leadingSpacing: PaddingValues,
    val trailingSpacing: PaddingValues,
    val leadingIconBackground: Color,
    val trailingIconBackground: Color,
    val clearIconStyle: TextFieldClearIconStyle = TextFieldClearIconStyle(),
)
