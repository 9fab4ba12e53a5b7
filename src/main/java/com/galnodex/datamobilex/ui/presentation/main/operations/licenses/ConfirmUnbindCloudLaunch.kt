/*
 * Gives a plain no-argument callback that launches ConfirmUnbindCloudHideAndApply in scope, so the
 * sheet hides before onApply runs.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmUnbindCloudLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // The arguments are positional, so they must stay in the constructor's order: state first,
        // then the callback.
        scope.launch { ConfirmUnbindCloudHideAndApply(bottomSheetState, onApply).invoke() }
    }
}
