/*
 * Function object for a click handler that switches the chosen print mode and then updates the
 * chosen print variant to match the new mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.MutableState

internal class PrintModeSelectAction(
    private val selectedPrintModeState: MutableState<PrintMode>,
    private val printMode: PrintMode,
    private val selectedPrintVariantState: MutableState<PrintVariant?>,
    private val viewModel: PrintingViewModel
) : () -> Unit {
    override fun invoke() {
        selectedPrintModeState.value = printMode
        // The view model looks up the variant for the mode just set, so the two selection states
        // stay in step.
        selectedPrintVariantState.value = viewModel.getPrintVariant(printMode)
    }
}
