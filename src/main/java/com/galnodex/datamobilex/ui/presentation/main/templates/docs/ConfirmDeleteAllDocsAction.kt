/*
 * When invoked, launches a coroutine in the given scope to hide the bottom sheet and returns at
 * once, without waiting for the sheet to finish hiding.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import kotlinx.coroutines.launch

internal class ConfirmDeleteAllDocsAction(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
