package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides doc details bottom sheet and notifies dismiss. */
internal suspend fun hideDocSheetAndDismiss(
    bottomSheetState: AppBottomSheetState,
    onDismiss: () -> Unit
) {
    // onDismiss runs only after hide() returns and is not suspending here.
    bottomSheetState.hide()
    onDismiss()
}
