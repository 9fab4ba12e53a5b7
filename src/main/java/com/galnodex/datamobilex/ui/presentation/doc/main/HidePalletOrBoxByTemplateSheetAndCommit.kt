/*
 * Hides the sheet, then passes barcode to the view model's pallet-or-box commit, which therefore
 * runs only after hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hidePalletOrBoxByTemplateSheetAndCommit(
    state: AppBottomSheetState,
    viewModel: DocViewModel,
    barcode: String,
) {
    state.hide()
    viewModel.onCommitRequestCommitPalletOrBoxByTemplate(barcode)
}
