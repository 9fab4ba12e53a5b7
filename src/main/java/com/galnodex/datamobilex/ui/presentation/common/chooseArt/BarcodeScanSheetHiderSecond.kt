/*
 * Suspending action that hides the given bottom sheet, with the same effect as
 * BarcodeScanSheetHider.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class BarcodeScanSheetHiderSecond(
    private val bottomSheetState: AppBottomSheetState
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
