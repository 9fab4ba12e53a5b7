/*
 * Works as a no-argument callback: invoking it launches a coroutine that hides the bottom sheet,
 * then asks the view model to cancel the row for the stored full barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelMarkRowAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocMarkingEnterKizViewModel,
    private val fullBarcode: String,
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            viewModel.cancelRowByBarcode(fullBarcode)
        }
    }
}
