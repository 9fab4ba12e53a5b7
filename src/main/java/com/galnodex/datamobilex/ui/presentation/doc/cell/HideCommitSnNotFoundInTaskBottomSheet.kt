/*
 * Only hides the given bottom sheet, and no cell commit follows the hide.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideCommitSnNotFoundInTaskBottomSheet(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}
