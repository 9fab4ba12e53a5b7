package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the bottom sheet and suspends until hide() returns; nothing else runs.
 */
suspend fun hideDeleteArtByPackAfter(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
