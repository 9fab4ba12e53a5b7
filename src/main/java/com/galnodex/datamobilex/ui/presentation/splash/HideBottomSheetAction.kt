/*
 * Coroutine action that closes the bottom sheet and then runs the permission callback.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Скрытие шторки
 */
private class HideBottomSheetAction(
    private val bottomSheetState: AppBottomSheetState,
    private val onRequiresPermissionClicked: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Hiding comes first, so the callback is invoked only after hide() returns.
        bottomSheetState.hide()
        onRequiresPermissionClicked()
    }
}
