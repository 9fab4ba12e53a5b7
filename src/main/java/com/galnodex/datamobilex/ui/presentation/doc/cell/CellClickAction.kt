/*
 * Adapts a cell click into the view model's enterCell call, for use wherever a (Cell) -> Unit
 * handler is expected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell

/** Входим в ячейку по клику. */
private class CellClickAction(
    private val viewModel: DocEnterCellViewModel
) : (Cell) -> Unit {

    override fun invoke(cell: Cell) = viewModel.enterCell(
        cell, EnterCellSource.CLICK, false
    )
}
