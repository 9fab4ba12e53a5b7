/*
 * Suspend callable that only asks the given bottom sheet state to hide, with no follow-up action.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class CheckLicenseSetupHide(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
