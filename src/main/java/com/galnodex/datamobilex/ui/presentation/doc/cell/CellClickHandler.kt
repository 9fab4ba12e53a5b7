/*
 * Adapts a cell-click callback into a function object, so each click goes through the single-event
 * handler before the callback runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.utils.SingleEventHandler

internal class CellClickHandler(
    private val singleEventHandler: SingleEventHandler,
    private val onCellClick: (Cell) -> Unit,
) : (Cell) -> Unit {
    override fun invoke(cell: Cell) {
        singleEventHandler.processEvent {
            onCellClick(cell)
        }
    }
}
