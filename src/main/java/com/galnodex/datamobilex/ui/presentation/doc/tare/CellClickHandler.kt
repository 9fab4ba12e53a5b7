/*
 * Turns a cell-click lambda into a function object that forwards every call unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell

class CellClickHandler(
    private val onCellClick: (Cell) -> Unit
) : (Cell) -> Unit {
    override operator fun invoke(cell: Cell) {
        onCellClick(cell)
    }
}
