/*
 * Binds a single cell to onItemMoreClicked, giving a no-argument action that reports that cell.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell

internal class SwipeItemClickAction(
    private val onItemMoreClicked: (Cell) -> Unit,
    private val cell: Cell
) : () -> Unit {
    override fun invoke() {
        onItemMoreClicked(cell)
    }
}
