/*
 * Plain no-argument callback that launches the suspend hide-then-commit step in the given
 * coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClearDataLaunchCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Each invoke starts a new coroutine, so repeated calls can run onCommit more than once.
        coroutineScope.launch {
            ClearDataHideAndCommit(
                bottomSheetState = bottomSheetState,
                onCommit = onCommit,
            )()
        }
    }
}
