/*
 * Holds the state of a bottom sheet nested inside a screen: a Material BottomSheetState plus
 * Compose-observable content and peek height. Callers install content with setContent and then
 * call expand from a coroutine, while clearContentAndCollapse removes the content and collapses
 * the sheet. dismissOnClose is a plain field rather than Compose state, so changing it alone
 * triggers no recomposition.
 */
package com.galnodex.datamobilex.ui.base.view.bottom.inner

import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException

@OptIn(ExperimentalMaterialApi::class)
class InnerBottomSheetState(density: Density) {
    /**
     * confirmValueChange always returns true, so every requested sheet transition is accepted.
     */
    val sheetState = BottomSheetState(
        BottomSheetValue.Collapsed,
        density = density,
        confirmValueChange = { true }
    )

    val sheetContent = mutableStateOf<(@Composable () -> Unit)?>(null)
    var sheetPeekHeight by mutableStateOf(0.dp)
    var dismissOnClose = true

    /**
     * Replaces all three settings together, so an omitted argument resets peek height to 0.dp and
     * dismissOnClose to true instead of keeping the earlier value.
     */
    fun setContent(
        sheetPeekHeight: Dp = 0.dp,
        dismissOnClose: Boolean = true,
        content: @Composable () -> Unit
    ) {
        this.sheetContent.value = content
        this.sheetPeekHeight = sheetPeekHeight
        this.dismissOnClose = dismissOnClose
    }

    suspend fun expand() {
        sheetState.expand()
    }

    fun clearContent() {
        sheetContent.value = null
    }

    suspend fun clearContentAndCollapse() {
        // Content is cleared before the collapse animation starts, so the sheet collapses empty; a
        // cancelled collapse is printed and does not propagate to the caller.
        try {
            clearContent()
            sheetState.collapse()
        } catch (ce: CancellationException) {
            ce.printStackTrace()
        }
    }
}
