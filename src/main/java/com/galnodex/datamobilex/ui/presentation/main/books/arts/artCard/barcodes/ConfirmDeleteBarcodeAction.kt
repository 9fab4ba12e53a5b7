/*
 * Confirms deletion of the one barcode fixed when this action was built: it hides the bottom
 * sheet, then passes that barcode to the accept callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmDeleteBarcodeAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onAccept: (barcode: Barcode) -> Unit,
    private val barcode: Barcode
) : () -> Unit {
    override fun invoke() {
        // Hiding comes first in the same coroutine, so onAccept runs only after hide returns.
        coroutineScope.launch {
            bottomSheetState.hide()
            onAccept.invoke(barcode)
        }
    }
}
