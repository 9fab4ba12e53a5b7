package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the integer-value sheet; run from `scope.launch { … }`.
 */
internal class HideIntValueSheet(private val bottomSheetState: AppBottomSheetState) {
    suspend operator fun invoke() {
        // Suspends until the hide ends, so it needs a coroutine.
        bottomSheetState.hide()
    }
}
