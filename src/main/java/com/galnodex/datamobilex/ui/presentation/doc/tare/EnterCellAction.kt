/*
 * Adapts the view model's cell entry into a (Cell) -> Unit callback that passes each cell on
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell

class EnterCellAction(
    private val viewModel: DocEnterTareViewModel
) : (Cell) -> Unit {
    override fun invoke(cell: Cell) {
        viewModel.enterCell(cell)
    }
}
