package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the grammage-digits sheet; run from `scope.launch { … }`.
 */
internal class HideGrammDigitsSheet(private val bottomSheetState: AppBottomSheetState) {
    /**
     * Suspends until the sheet is hidden; callers must launch it.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}
