/*
 * Launches ShowQtyBottomSheetBlock as a coroutine in the given scope. The screen state, sheet
 * state, decimal count, view model and barcode arguments passed to it are the ones captured at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowQtyBottomSheetLaunch(
    private val coroutineScope: CoroutineScope,
    private val screenState: DocCommitArtScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val countDecimalSymbolsInQty: Int,
    private val viewModel: DocCommitArtViewModel,
    private val barcodeArgs: BarcodeArgs,
) : () -> Unit {
    override fun invoke() {
        // invoke returns as soon as the coroutine is launched, and the block runs later. Each call
        // starts a separate coroutine with a new block instance.
        coroutineScope.launch(
            block = ShowQtyBottomSheetBlock(
                screenState,
                bottomSheetState,
                countDecimalSymbolsInQty,
                viewModel,
                barcodeArgs
            )
        )
    }
}
