package com.galnodex.datamobilex.ui.base.view.bottom.inner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberInnerBottomSheetState(): InnerBottomSheetState {
    // Created once per composition; recompositions return the same state.
    return remember { InnerBottomSheetState() }
}
