/*
 * Function object that writes one fixed print variant into a shared selection state each time it
 * is invoked, such as on a click.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.MutableState

private class PrintVariantSelectAction(
    private val selectedPrintVariantState: MutableState<PrintVariant>,
    private val printVariant: PrintVariant
) : () -> Unit {
    override fun invoke() {
        selectedPrintVariantState.value = printVariant
    }
}
