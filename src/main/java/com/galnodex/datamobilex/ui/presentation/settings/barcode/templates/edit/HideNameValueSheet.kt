package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the name-value sheet; run from `scope.launch { … }`.
 */
internal class HideNameValueSheet(private val bottomSheetState: AppBottomSheetState) {
    suspend operator fun invoke() {
        // Suspends until the hide ends or its coroutine is cancelled.
        bottomSheetState.hide()
    }
}
