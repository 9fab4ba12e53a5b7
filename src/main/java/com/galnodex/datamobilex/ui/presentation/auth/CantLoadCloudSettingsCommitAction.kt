/*
 * Wraps a commit callback so that invoking it launches a coroutine to hide the bottom sheet and
 * then calls onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CantLoadCloudSettingsCommitAction(
    private val coroutineScope: CoroutineScope,
    private val onCommit: () -> Unit,
    private val bottomSheetState: AppBottomSheetState
) :
    (() -> Unit) {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
        // onCommit is called right after launch returns, without waiting for the launched hide()
        // to complete.
        onCommit.invoke()
    }
}
