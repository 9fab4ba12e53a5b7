package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Only hides the bottom sheet, suspending the caller until hide() returns.
 */
suspend fun hideDeleteArtFromDoc(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
