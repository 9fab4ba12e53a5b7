/*
 * Suspending wrapper that hides the given bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheet(state: AppBottomSheetState) {
    state.hide()
}
