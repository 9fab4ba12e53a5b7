/*
 * Clears the view model's items for isDocType first, then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideThenRemoveAllItems(
    viewModel: DocFilterSetupViewModel,
    isDocType: Boolean,
    bottomSheetState: AppBottomSheetState
) {
    viewModel.removeAllItems(isDocType)
    // Runs only after removeAllItems returns without throwing.
    bottomSheetState.hide()
}
