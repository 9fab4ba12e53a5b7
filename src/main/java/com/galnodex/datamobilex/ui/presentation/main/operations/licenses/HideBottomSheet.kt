/*
 * Suspends until the given bottom sheet state has finished its hide call.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheet(
    bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
