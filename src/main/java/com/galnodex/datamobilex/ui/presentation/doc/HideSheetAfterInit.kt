/*
 * Suspends until the bottom sheet finishes hiding and does no other work.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetAfterInit(state: AppBottomSheetState) {
    state.hide()
}
