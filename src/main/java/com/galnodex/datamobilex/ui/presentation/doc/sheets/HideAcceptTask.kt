/*
 * Hides the given bottom sheet, suspending until hide() returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAcceptTask(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
