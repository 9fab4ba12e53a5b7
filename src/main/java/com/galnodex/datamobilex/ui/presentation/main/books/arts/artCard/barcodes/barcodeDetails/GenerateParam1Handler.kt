/*
 * Callback that stores a picked value as the first generation parameter on the screen state, then
 * closes the bottom sheet if one was given.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GenerateParam1Handler(
    private val coroutineScope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState?
) : (String) -> Unit {
    override fun invoke(value: String) {
        coroutineScope.launch {
            // The update comes before the hide, so with a null sheet state only the update runs.
            screenState.updateGenerateParam1(value)
            bottomSheetState?.hide()
        }
    }
}
