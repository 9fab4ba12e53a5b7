/*
 * Creates one AppScreenStateImpl and remembers it across recompositions. By default scanning and
 * floating indicators are on, the soft scan button is off, the system bars use the secondary
 * background and the status bar is transparent. Because remember has no keys, the arguments are
 * used only on first composition, and later changes to them are ignored.
 */
@file:JvmName("AppScreenStateKt")

package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.theme.backgroundSecondary

@Composable
fun rememberAppScreenState(
    isCanScan: Boolean = true,
    isHasSoftFloatingScanButton: Boolean = false,
    systemBarsColor: Color = MaterialTheme.colors.backgroundSecondary,
    statusBarColor: Color = Color.Transparent,
    isHasFloatingIndicators: Boolean = true,
    floatingIndicators: List<AppFloatingIndicator> = emptyList()
): AppScreenState = remember {
    AppScreenStateImpl(
        initialIsCanScan = isCanScan,
        initialIsHasFloatingScreenButton = isHasSoftFloatingScanButton,
        initialSystemBarsColor = systemBarsColor,
        initialStatusBarColor = statusBarColor,
        initialIsHasFloatingIndicators = isHasFloatingIndicators,
        initialFloatingIndicators = floatingIndicators
    )
}
