/*
 * Adapts a delete callback into a () -> Unit for the document menu, running deleteDocAfterHide
 * with the sheet state and callback in a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Действие удаления из меню документа, выполняемое в [coroutineScope].
 */
class DeleteDocBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onDeleteClicked: () -> Unit
) : () -> Unit {

    override fun invoke() {
        launchDelete()
    }

    fun launchDelete() {
        // invoke returns before deleting; the work runs later in coroutineScope.
        coroutineScope.launch {
            deleteDocAfterHide(bottomSheetState, onDeleteClicked)
        }
    }
}
