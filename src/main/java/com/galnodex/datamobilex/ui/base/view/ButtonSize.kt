package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Size of an AppButton: its text style, the paddings around its content and the size of its
 * round icons. Mirrors ChipSize.
 */
enum class ButtonSize {
    SMALL, USUAL, LARGE;

    @Composable
    fun textStyle(): TextStyle = when (this) {
        SMALL -> MaterialTheme.typography.h5
        USUAL -> MaterialTheme.typography.h4
        LARGE -> MaterialTheme.typography.h3
    }

    fun paddings(): PaddingValues = when (this) {
        SMALL -> PaddingValues(horizontal = 8.dp, vertical = 6.dp)
        USUAL -> PaddingValues(horizontal = 12.dp, vertical = 10.dp)
        LARGE -> PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    }

    fun iconSize(): Dp = when (this) {
        SMALL -> 24.dp
        USUAL -> 32.dp
        LARGE -> 40.dp
    }
}
