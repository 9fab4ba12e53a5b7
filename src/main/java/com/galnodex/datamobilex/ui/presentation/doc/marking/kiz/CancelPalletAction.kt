/*
 * Launches a coroutine on invoke that hides the bottom sheet, then has the view model cancel the
 * row for the stored pack barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelPalletAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val isPackAsKm: Boolean,
    private val viewModel: DocMarkingEnterKizViewModel,
    private val packBarcode: String,
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // isPackAsKm picks the argument: if true, the barcode goes in the first positional
            // parameter; if false, it goes in the named boxOrPalletBarcode parameter.
            if (isPackAsKm) viewModel.cancelRowByBarcode(packBarcode)
            else viewModel.cancelRowByBarcode(boxOrPalletBarcode = packBarcode)
        }
    }
}
