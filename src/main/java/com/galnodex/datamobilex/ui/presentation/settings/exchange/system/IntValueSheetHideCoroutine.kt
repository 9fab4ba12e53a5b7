/*
 * Wraps the sheet's suspending hide call as an invocable object that does nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class IntValueSheetHideCoroutine(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
