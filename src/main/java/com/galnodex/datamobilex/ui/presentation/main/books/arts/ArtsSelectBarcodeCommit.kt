/*
 * Closes the barcode picker sheet, then commits the chosen barcode if an index is known.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun commitSelectedBarcode(
    bottomSheetState: AppBottomSheetState,
    index: Int?,
    value: BarcodeEntity,
    onCommit: suspend (Int, BarcodeEntity) -> Unit,
) {
    bottomSheetState.hide()
    // A null index skips onCommit, but the sheet has already been hidden.
    if (index != null) {
        onCommit(index, value)
    }
}
