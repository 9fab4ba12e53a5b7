/*
 * Suspends until the bottom sheet's hide() call returns, closing the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideClearDocSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
