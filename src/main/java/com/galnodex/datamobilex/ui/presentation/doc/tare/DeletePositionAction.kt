/*
 * Wraps one document detail as a no-argument callback that asks the view model to delete that
 * position.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails

class DeletePositionAction(
    private val viewModel: DocEnterTareViewModel,
    private val docDetails: DocDetails
) : () -> Unit {
    override fun invoke() {
        viewModel.deletePosition(docDetails)
    }
}
