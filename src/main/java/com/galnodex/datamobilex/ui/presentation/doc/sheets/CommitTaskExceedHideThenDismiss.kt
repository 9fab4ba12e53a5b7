/*
 * Each invocation awaits hide() on the sheet state, then calls onDismiss exactly once, keeping
 * that order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит превышения количества в задании, затем вызвать onDismiss. */
internal class CommitTaskExceedHideThenDismiss(
    private val bottomSheetState: AppBottomSheetState,
    private val onDismiss: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Not reached when hide() throws, cancellation included.
        onDismiss()
    }
}
