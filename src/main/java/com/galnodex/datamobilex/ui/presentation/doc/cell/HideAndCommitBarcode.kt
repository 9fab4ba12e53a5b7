/*
 * Hides the sheet, then commits the barcode only when it is non-null; a null barcode just closes
 * the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAndCommitBarcode(state: AppBottomSheetState, barcode: String?, onCommit: (String) -> Unit) {
    state.hide()
    barcode?.let { onCommit(it) }
}
