/*
 * Adapts the settings sheet's commit callback: each call launches a coroutine that saves the
 * on-scan flag, mode and variant through the ViewModel, then hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PrintingModeSelectedLambda(
    private val coroutineScope: CoroutineScope,
    private val viewModel: PrintingViewModel,
    private val bottomSheetState: AppBottomSheetState,
) : (Boolean, PrintMode, PrintVariant?) -> Unit {
    override fun invoke(
        isPrintOnScan: Boolean,
        printingMode: PrintMode,
        printingVariant: PrintVariant?,
    ) {
        // invoke returns at once; if coroutineScope is cancelled before the coroutine runs,
        // nothing is saved.
        coroutineScope.launch {
            // The sheet hides only after savePrintingMode returns, so a throwing save leaves it
            // open.
            PrintingModeSaveLambda(
                viewModel,
                isPrintOnScan,
                printingMode,
                printingVariant,
                bottomSheetState
            ).run()
        }
    }
}
