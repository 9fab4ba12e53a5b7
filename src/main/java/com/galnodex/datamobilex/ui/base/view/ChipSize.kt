/*
 * Maps each chip size step to a text style, content padding and icon size, so a caller can build a
 * consistent chip look from one enum value; text style needs a composition because it reads the
 * current MaterialTheme typography.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class ChipSize {
    EXTRA_SMALL, SMALL, USUAL, EMPHASIS, LARGE, EXTRA_LARGE;

    /**
     * EXTRA_SMALL and SMALL both use h5, so those two steps differ only in padding and icon size.
     */
    @Composable
    fun textStyle() = when (this) {
        EXTRA_SMALL -> MaterialTheme.typography.h5
        SMALL -> MaterialTheme.typography.h5
        USUAL -> MaterialTheme.typography.h4
        EMPHASIS -> MaterialTheme.typography.body1
        LARGE -> MaterialTheme.typography.h3
        EXTRA_LARGE -> MaterialTheme.typography.h2
    }

    fun paddings() = when (this) {
        EXTRA_SMALL -> PaddingValues(horizontal = 8.dp, vertical = 2.dp)
        SMALL -> PaddingValues(horizontal = 8.dp, vertical = 6.dp)
        USUAL -> PaddingValues(horizontal = 12.dp, vertical = 8.dp)
        EMPHASIS -> PaddingValues(horizontal = 12.dp, vertical = 10.dp)
        LARGE -> PaddingValues(horizontal = 12.dp, vertical = 12.dp)
        EXTRA_LARGE -> PaddingValues(horizontal = 16.dp, vertical = 14.dp)
    }


    /**
     * Icon size grows with each step, from 18 dp for EXTRA_SMALL up to 36 dp for EXTRA_LARGE.
     */
    @Composable
    fun iconSize() = when (this) {
        EXTRA_SMALL -> 18.dp
        SMALL -> 22.dp
        USUAL -> 26.dp
        EMPHASIS -> 28.dp
        LARGE -> 32.dp
        EXTRA_LARGE -> 36.dp
    }
}
