package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Hides doc details bottom sheet and commits selected value. */
internal suspend fun hideDocSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    index: Int?,
    value: DocDetails,
    onCommit: (Int, DocDetails) -> Unit
) {
    bottomSheetState.hide()
    // A null index still hides the sheet but commits nothing.
    index?.let { onCommit(it, value) }
}
