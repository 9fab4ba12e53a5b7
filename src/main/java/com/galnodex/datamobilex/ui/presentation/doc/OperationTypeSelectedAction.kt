/*
 * Handles an operation-type choice in a launched coroutine: a choice equal to the type fixed at
 * construction is ignored, otherwise the sheet is hidden and the matching change action is
 * dispatched.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OperationTypeSelectedAction(
    private val coroutineScope: CoroutineScope,
    private val operationType: OperationType,
    private val bottomSheetState: AppBottomSheetState,
    private val onAction: (action: DocAction) -> Unit,
) : (OperationType) -> Unit {

    override fun invoke(selectedOperationType: OperationType) {
        coroutineScope.launch {
            // Reselecting the current type leaves the sheet open and sends nothing.
            if (operationType == selectedOperationType) return@launch

            bottomSheetState.hide()
            // Only INSERT maps to ToInsert; every other type maps to ToSelect.
            if (selectedOperationType == OperationType.INSERT) {
                onAction(DocAction.ChangeOperationType.ToInsert)
            } else {
                onAction(DocAction.ChangeOperationType.ToSelect)
            }
        }
    }
}
