/*
 * Hides the bottom sheet when invoked, used as a plain () -> Unit callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Скрытие панели */
internal class HideBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Runs in a coroutine on the supplied scope, so invoke does not wait for the sheet to
        // finish hiding.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
