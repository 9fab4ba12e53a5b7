/*
 * Invoking the handler calls hide() on the sheet state first and onCommit second, once per call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит превышения количества размещения, затем выполнить коммит. */
internal class CommitPlaceQtyExceedHideThenCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Skipped if hide() throws, cancellation included.
        onCommit()
    }
}
