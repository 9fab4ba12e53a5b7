package com.galnodex.datamobilex.core.ext

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

/**
 *  Easy way to detect visibility of the IME / SoftInput keyboard
 */
val WindowInsets.Companion.isImeVisible: Boolean
    @Composable
    get() {
        val density = LocalDensity.current
        val imeInsets = WindowInsets.ime
        // derivedStateOf makes readers recompose only when visibility flips, not on every inset
        // change during animation.
        return remember { derivedStateOf { imeInsets.getBottom(density) > 0 } }.value
    }
