/*
 * Suspends until the bottom sheet is hidden and takes no further action.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetAfterDeleteCancel(state: AppBottomSheetState) {
    state.hide()
}
