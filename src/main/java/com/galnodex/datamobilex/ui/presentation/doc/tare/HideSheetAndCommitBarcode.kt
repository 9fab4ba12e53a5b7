/*
 * Hides the bottom sheet and passes the barcode to onCommit only when it is not null; a null
 * barcode just closes the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class HideSheetAndCommitBarcode(
    private val bottomSheetState: AppBottomSheetState,
    private val barcode: String?,
    private val onCommit: (String) -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()

        if (barcode != null) {
            onCommit(barcode)
        }
    }
}
