/*
 * Suspending action that closes the bottom sheet and then commits the barcode, if one is present,
 * through the given callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class SearchArtCommitAction(
    private val bottomSheetState: AppBottomSheetState,
    private val barcode: String?,
    private val onCommit: (barcode: String) -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // With a null barcode, only the sheet is hidden.
        barcode?.let { onCommit(it) }
    }
}
