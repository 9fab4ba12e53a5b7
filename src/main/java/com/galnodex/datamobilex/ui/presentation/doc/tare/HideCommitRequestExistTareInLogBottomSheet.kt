/*
 * Hides the sheet only; commitRequestExistTareAfterHide is the variant that also commits.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCommitRequestExistTareInLogBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}
