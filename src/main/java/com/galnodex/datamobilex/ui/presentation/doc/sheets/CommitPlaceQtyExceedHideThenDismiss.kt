/*
 * Invoking the handler calls hide() on the sheet state first and onDismiss second, once per call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит превышения количества размещения, затем вызвать onDismiss. */
internal class CommitPlaceQtyExceedHideThenDismiss(
    private val bottomSheetState: AppBottomSheetState,
    private val onDismiss: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Never runs if hide() throws, including on cancellation.
        onDismiss()
    }
}
