/*
 * Suspends until the bottom sheet state's hide() returns, and does nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheet(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
