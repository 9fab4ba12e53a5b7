package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards a committed integer value to [onCommit] and hides the bottom sheet.
 */
internal class IntValueCommitAction(
    private val onCommit: (Int?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // Called synchronously before launching, so a null value is forwarded unchanged and stored
        // even if the scope is cancelled.
        onCommit(value)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
