/*
 * Calling the handler hides the sheet through its state and, after hide() returns, runs onCommit
 * once.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит превышения единицы задания, затем выполнить коммит. */
internal class CommitUnitTaskExceedHideThenCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // An exception from hide(), including cancellation, skips this call.
        onCommit()
    }
}
