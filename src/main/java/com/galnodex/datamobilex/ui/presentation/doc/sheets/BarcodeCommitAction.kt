/*
 * Wraps a barcode selection in a no-argument callback that, when invoked, launches in the given
 * scope, hides the sheet and then commits the barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Returns selection callback for barcode list sheet. */
internal fun barcodeCommitAction(
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    index: Int?,
    onCommit: suspend (Int, BarcodeEntity) -> Unit,
    value: BarcodeEntity
): () -> Unit = {
    scope.launch {
        bottomSheetState.hide()
        // A null index skips the commit, but the sheet is still hidden.
        index?.let { onCommit(it, value) }
    }
}
