/*
 * Wraps hiding the bottom sheet in a suspending invoke, with no further action after it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideTareRejectedByTaskSheet(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
