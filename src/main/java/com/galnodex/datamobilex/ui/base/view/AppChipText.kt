/*
 * Value holding a chip's two texts, its row count and two TextUnit sizes, compared field by field.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.TextUnit

data class AppChipText(
    val textIndex: String,
    val text: String,
    val rows: Int,
    val widthSp: TextUnit,
    val heightEm: TextUnit
)
