/*
 * Suspends the calling coroutine until the sheet's hide call returns.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetForResponse(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
