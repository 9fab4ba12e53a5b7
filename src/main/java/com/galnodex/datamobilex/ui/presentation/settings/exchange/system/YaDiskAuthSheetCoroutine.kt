/*
 * Suspends until the sheet's hide call returns, then runs the confirm callback, so the confirm
 * never runs while the hide is still pending.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class YaDiskAuthSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: () -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onConfirmClicked()
    }
}
