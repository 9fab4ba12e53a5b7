package com.galnodex.datamobilex.ui.base.utils

import androidx.compose.ui.unit.Dp

/**
 * Size classes of the screen, given separately for width and height.
 *
 * These numbers are based on density-independent pixels (dp), which is a screen-density-normalized
 * unit of measurement. Thus, changes in width and height quantity are independent of device density
 * (that is, the screen size remains unchanged when running the app on a high-density device).
 */
data class WindowSize(
    val widthWindowSizeType: WindowType,
    val heightWindowSizeType: WindowType,
    val widthWindowDpSize: Dp,
    val heightWindowDpSize: Dp,
) {
    /**
     * Sealed with only object subtypes, so a when over WindowType can be exhaustive without else,
     * and each type is one instance compared by identity.
     */
    sealed class WindowType() {
        /** Width of at most 350dp, or height of at most 600dp. */
        object COMPACT : WindowType()

        /** Width from 351dp to 640dp, or height from 601dp to 840dp. */
        object MEDIUM : WindowType()

        /** Any size above the 'Medium' range. */
        object EXPANDED : WindowType()
    }
}
