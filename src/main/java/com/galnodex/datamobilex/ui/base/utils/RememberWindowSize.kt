/*
 * Reads the screen's width and height in dp from the current configuration and sorts each axis on
 * its own into COMPACT, MEDIUM or EXPANDED, returning both types with the raw sizes.
 */
@file:JvmName("WindowSizeKt")

package com.galnodex.datamobilex.ui.base.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/** Classifies the current screen width and height into window size types. */
@Composable
fun rememberWindowSize(): WindowSize {
    val configuration = LocalConfiguration.current

    // screenWidthDp is a whole number, so the 350/351 and 640/641 boundaries leave no gap.
    val widthWindowDpSize = configuration.screenWidthDp.dp
    val heightWindowDpSize = configuration.screenHeightDp.dp

    /************************ Axis X */

    val widthWindowSizeClass = when {
        widthWindowDpSize <= 350.dp && widthWindowDpSize >= 0.dp -> WindowSize.WindowType.COMPACT
        // For example, a 411dp-wide phone is MEDIUM; 641dp or more is EXPANDED.
        widthWindowDpSize <= 640.dp && widthWindowDpSize >= 351.dp -> WindowSize.WindowType.MEDIUM
        else -> WindowSize.WindowType.EXPANDED
    }

    /************************ Axis Y */

    val heightWindowSizeClass = when {
        heightWindowDpSize <= 600.dp && heightWindowDpSize >= 0.dp -> WindowSize.WindowType.COMPACT
        // Height uses larger cut-offs than width: 800dp tall is MEDIUM, above 840dp EXPANDED.
        heightWindowDpSize <= 840.dp && heightWindowDpSize >= 601.dp -> WindowSize.WindowType.MEDIUM
        else -> WindowSize.WindowType.EXPANDED
    }

    return remember {
        WindowSize(
            widthWindowSizeType = widthWindowSizeClass,
            heightWindowSizeType = heightWindowSizeClass,
            widthWindowDpSize = widthWindowDpSize,
            heightWindowDpSize = heightWindowDpSize,
        )
    }
}
