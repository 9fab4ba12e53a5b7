/*
 * Hides the sheet state, then calls onCommit; CrptMismatchesHide does the same hide with no
 * follow-up call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Скрыть шит несоответствий КМ и выполнить коммит. */
internal class CrptMismatchesHideThenCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Not called if hide() throws.
        onCommit()
    }
}
