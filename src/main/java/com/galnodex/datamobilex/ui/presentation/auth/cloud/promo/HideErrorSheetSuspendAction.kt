/*
 * Suspends until the shared bottom sheet state's hide call returns, so it must be called from a
 * coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideErrorSheetSuspendAction(
    private val appBottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        appBottomSheetState.hide()
    }
}
