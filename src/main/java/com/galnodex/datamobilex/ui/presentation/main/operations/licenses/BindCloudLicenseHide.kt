/*
 * Suspend callable that only asks the given bottom sheet state to hide.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class BindCloudLicenseHide(
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
