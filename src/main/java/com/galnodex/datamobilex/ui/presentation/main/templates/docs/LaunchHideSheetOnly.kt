/*
 * Wraps HideSheetOnly as a () -> Unit callback that hides the sheet in the given coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Запустить скрытие BottomSheet.
 */
class LaunchHideSheetOnly(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Each call launches a separate coroutine and returns without waiting for the hide.
        coroutineScope.launch {
            HideSheetOnly(bottomSheetState)()
        }
    }
}
