/*
 * Applies a tare weight chosen in a bottom sheet to the screen state, from a coroutine launched in
 * the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditTareWeightCallback(
    private val scope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState,
) : (Float?) -> Unit {
    override fun invoke(value: Float?) {
        value?.let {
            scope.launch {
                screenState.updateTareWeight(it)
                // Runs after the update in the same coroutine, so the sheet closes only once the
                // new weight is stored; a null value reaches neither step.
                bottomSheetState.hide()
            }
        }
    }
}
