/*
 * Provides an InnerBottomSheetState that survives recomposition, built once from the density
 * present at first composition.
 */
package com.galnodex.datamobilex.ui.base.view.bottom.inner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberInnerBottomSheetState(): InnerBottomSheetState {
    val density = LocalDensity.current
    return remember { InnerBottomSheetState(density) }
}
