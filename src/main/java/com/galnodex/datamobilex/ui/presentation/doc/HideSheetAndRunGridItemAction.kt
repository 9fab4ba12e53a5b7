/*
 * Hides the bottom sheet, then dispatches the action of the grid item at currentPosition; an
 * out-of-range position throws after the sheet is hidden.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideSheetAndRunGridItemAction(
    bottomSheetState: AppBottomSheetState,
    onAction: (action: DocAction) -> Unit,
    gridItems: List<DocMenuItem>,
    currentPosition: Int
) {
    bottomSheetState.hide()
    onAction(gridItems[currentPosition].action)
}
