package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Inner suspend lambda — persists the chosen mode + variant via the ViewModel,
 * then asks the bottom-sheet to hide.
 */
internal class PrintingModeSaveLambda(
    private val viewModel: PrintingViewModel,
    private val isPrintOnScan: Boolean,
    private val printingMode: PrintMode,
    private val printingVariant: PrintVariant?,
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend fun run() {
        // Hides only after the save returns, so a save that throws leaves the sheet open.
        viewModel.savePrintingMode(isPrintOnScan, printingMode, printingVariant)
        bottomSheetState.hide()
    }
}
