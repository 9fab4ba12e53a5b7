/*
 * Hides the given bottom sheet from a coroutine, with nothing run afterward.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetFinishCell(sheetState: AppBottomSheetState) {
    sheetState.hide()
}
