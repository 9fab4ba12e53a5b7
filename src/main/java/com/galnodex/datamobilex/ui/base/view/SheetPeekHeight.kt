/*
 * Supplies the sheet's peek height on demand: 0.dp while the inner sheet has no content, otherwise
 * the peek height stored in the inner state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState

internal class SheetPeekHeight(
    private val innerBottomSheetState: InnerBottomSheetState
) : () -> Dp {
    override fun invoke(): Dp {
        return if (innerBottomSheetState.sheetContent.value == null) 0.dp
        else innerBottomSheetState.sheetPeekHeight
    }

}
