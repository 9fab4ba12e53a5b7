/*
 * Commit handler that writes the chosen quantity block number, including null, into the screen's
 * input state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class QtyAndWeightQtyBlockSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
): (Int?) -> Unit {
    override fun invoke(qtyBlock: Int?) {
        inputData.qtyBlock.value = qtyBlock
    }
}
