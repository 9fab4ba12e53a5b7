/*
 * Binds one DocDetails to the view model's deletePosition, so it can be passed as a plain () ->
 * Unit handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails

/** Удаление позиции. */
private class DeletePositionAction(
    private val viewModel: DocEnterCellViewModel,
    private val docDetails: DocDetails
) : () -> Unit {

    override fun invoke() = viewModel.deletePosition(docDetails)
}
