/*
 * A suspending helper that hides the given bottom sheet and does nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
