/*
 * Acts as a function object that takes an edited barcode, so it can be passed wherever a (String?)
 * -> Unit callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditBarcodeHandler(
    private val coroutineScope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(newBarcode: String?) {
        // A coroutine is launched because the update-and-hide step suspends, and a null barcode is
        // stored as an empty string.
        coroutineScope.launch { updateBarcodeAndHide(screenState, newBarcode, bottomSheetState) }
    }
}
