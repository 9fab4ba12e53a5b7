package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides [bottomSheetState] without running any further action.
 */
suspend fun hideKitTaskExceedSheet(bottomSheetState: AppBottomSheetState) {
    // Returns only after hide() returns; any exception from hide() reaches the caller.
    bottomSheetState.hide()
}
