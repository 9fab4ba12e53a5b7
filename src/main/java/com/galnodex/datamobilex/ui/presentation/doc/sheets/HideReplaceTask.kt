package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Dismiss path: hides the sheet and never triggers a commit.
 */
internal suspend fun hideReplaceTask(sheetState: AppBottomSheetState) {
    sheetState.hide()
}
