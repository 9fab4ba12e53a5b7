/*
 * Calling the handler hides the sheet through its state and, after hide() returns, runs onDismiss
 * once.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит превышения единицы задания, затем вызвать onDismiss. */
internal class CommitUnitTaskExceedHideThenDismiss(
    private val bottomSheetState: AppBottomSheetState,
    private val onDismiss: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // An exception from hide(), including cancellation, skips this call.
        onDismiss()
    }
}
