/*
 * Hides the delete-position sheet and must be called from a coroutine because it suspends.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideDocDeletePositionBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
