/*
 * Hides the sheet only; commitSnNotFoundInTaskAfterHide additionally commits the tare.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCommitSnNotFoundInTaskBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
