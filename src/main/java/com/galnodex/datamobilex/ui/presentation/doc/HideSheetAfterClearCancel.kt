/*
 * Suspends until the bottom sheet is hidden; nothing else happens when clear is cancelled.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetAfterClearCancel(state: AppBottomSheetState) {
    state.hide()
}
