/*
 * Hides the bottom sheet, then passes index, which may be null, unchanged to onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCheckEgaisBoxSheetAndCommit(
    bottomSheetState: AppBottomSheetState,
    onCommit: (Int?) -> Unit,
    index: Int?
) {
    bottomSheetState.hide()
    onCommit(index)
}
