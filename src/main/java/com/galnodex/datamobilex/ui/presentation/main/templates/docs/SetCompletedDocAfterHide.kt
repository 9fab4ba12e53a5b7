/*
 * Builds a no-argument callback bound to one document. It hides the bottom sheet in a coroutine
 * and, once hiding finishes, sets that document's completed status in the view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetCompletedDocAfterHide(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocumentsViewModel,
    private val doc: Doc,
) : () -> Unit {
    override fun invoke() {
        // Launching is required because hide suspends, and the status call waits until the sheet
        // is hidden.
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.setCompletedDocStatus(doc)
        }
    }
}
