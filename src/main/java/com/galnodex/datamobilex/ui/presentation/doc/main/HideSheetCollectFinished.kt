/*
 * Hides the given bottom sheet; must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideSheetCollectFinished(sheetState: AppBottomSheetState) {
    sheetState.hide()
}
