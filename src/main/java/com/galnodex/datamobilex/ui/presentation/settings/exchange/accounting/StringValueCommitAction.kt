/*
 * Acts as a string commit callback that launches one coroutine in the given scope per value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the bottom sheet and forwards a committed string value to [onCommit].
 */
internal class StringValueCommitAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        coroutineScope.launch {
            // Unlike the endpoint commit, this hides the sheet first, and onCommit runs only after
            // hide returns.
            bottomSheetState.hide()
            onCommit(value)
        }
    }
}
