/*
 * Wraps a string callback so that each committed value is handed on and then the bottom sheet is
 * hidden.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloudAccountCommitAndHideAction(
    private val onCommit: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : Function1<String, Unit> {
    // Passes the value on, then closes the sheet
    override fun invoke(value: String) {
        onCommit(value)
        // Launched in the given scope, so invoke returns before the sheet has finished hiding.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
