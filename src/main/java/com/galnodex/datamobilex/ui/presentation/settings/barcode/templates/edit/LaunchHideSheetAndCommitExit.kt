package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler for committing the exit. It launches a coroutine on
 * [scope], collapses [bottomSheetState], and calls [onCommitExit] once
 * the sheet is hidden.
 */
internal class LaunchHideSheetAndCommitExit(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Returns at once. The exit is committed later on scope, so cancelling scope before the
        // hide ends drops it.
        scope.launch {
            HideSheetAndCommitExit(bottomSheetState, onCommitExit)()
        }
    }
}
