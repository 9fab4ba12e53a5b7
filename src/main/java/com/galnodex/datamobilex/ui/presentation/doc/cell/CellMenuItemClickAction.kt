/*
 * Handles a tap in a cell's action menu: it hides the sheet, then passes the captured item and
 * cell to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItemType

/** Выполняет действие при клике на айтем в меню действий со строкой ячейки. */
private class CellMenuItemClickAction(
    private val bottomSheetState: AppBottomSheetState,
    private val onCellMenuItemClicked: (item: CellMenuListItemType, cell: Cell) -> Unit,
    private val item: CellMenuListItemType,
    private val cell: Cell
) {
    suspend operator fun invoke() {
        // The callback runs only after hide() returns, because hide is awaited here.
        bottomSheetState.hide()
        onCellMenuItemClicked(item, cell)
    }
}
