/*
 * Hides the change-price sheet, then passes the entered price to onCommit once hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun commitDocDetailChangePrice(
    bottomSheetState: AppBottomSheetState,
    value: Float?,
    onCommit: (price: Float) -> Unit
) {
    bottomSheetState.hide()
    // A null value only closes the sheet, and onCommit is not called.
    value?.let(onCommit)
}
