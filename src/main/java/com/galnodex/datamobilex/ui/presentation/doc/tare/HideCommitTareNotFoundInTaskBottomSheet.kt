/*
 * Hides the sheet only; commitTareNotFoundInTaskAfterHide additionally commits the tare.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCommitTareNotFoundInTaskBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
