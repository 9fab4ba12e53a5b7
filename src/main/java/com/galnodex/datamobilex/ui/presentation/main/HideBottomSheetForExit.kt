/*
 * Suspends until hide returns; exitRequireCommit launches it before calling logout.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetForExit(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
