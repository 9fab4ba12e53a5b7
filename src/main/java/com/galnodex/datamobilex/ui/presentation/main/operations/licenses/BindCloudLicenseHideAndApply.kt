/*
 * Hides the bottom sheet, then runs onApply once hide() returns; if hiding throws, the callback is
 * not run.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class BindCloudLicenseHideAndApply(
    private val bottomSheetState: AppBottomSheetState,
    private val onApply: () -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onApply()
    }
}
