package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards a committed [Encoding] to [onCommit] and hides the bottom sheet.
 * Ignores the commit when no value is selected.
 */
internal class EncodingCommitAction(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (Encoding) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, Encoding?) -> Unit {
    override fun invoke(index: Int?, value: Encoding?) {
        // A null selection returns without hiding, so the sheet stays open; the index is never
        // used.
        value ?: return
        coroutineScope.launch {
            // Commits before hiding, unlike the string action.
            onCommit(value)
            bottomSheetState.hide()
        }
    }
}
