/*
 * Suspends until hide returns; exitRequireCancel launches it to dismiss the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetForCancel(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
