/*
 * Hides the bottom sheet, then runs the apply-pack callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Action: скрываем sheet и применяем pack
 */
internal class ApplyPackHide(
    private val bottomSheetState: AppBottomSheetState,
    private val onApplyPack: () -> Unit
) {
    suspend operator fun invoke() {
        // onApplyPack runs only after hide() returns; if hide() throws, the callback is skipped.
        bottomSheetState.hide()
        onApplyPack()
    }
}
