/*
 * Applies a coefficient picked in a bottom sheet: a non-null value launches a coroutine in the
 * given scope that passes it, with the screen state and sheet, to updateCoefAndHide.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditCoefCallback(
    private val scope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState,
) : (Float?) -> Unit {
    override fun invoke(value: Float?) {
        // A null value launches nothing, so the sheet stays open.
        value?.let {
            scope.launch { updateCoefAndHide(screenState, it, bottomSheetState) }
        }
    }
}
