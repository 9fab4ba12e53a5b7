/*
 * Suspending action that hides the bottom sheet first and runs the select-from-database callback
 * only after hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class SearchArtDbSelectAction(
    private val bottomSheetState: AppBottomSheetState,
    private val onSelectFromDbClicked: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onSelectFromDbClicked()
    }
}
