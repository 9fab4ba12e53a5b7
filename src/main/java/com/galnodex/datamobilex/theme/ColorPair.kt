/*
 * Immutable pair of colours, with the value equality and copy that a data class gives.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.ui.graphics.Color

data class ColorPair(
    val primary: Color,
    val secondary: Color
)
