/*
 * Commit handler that stores the chosen number of gram digits, including null, in the screen's
 * input state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class QtyAndWeightGrammDigitsSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
): (Int?) -> Unit {
    override fun invoke(grammDigits: Int?) {
        inputData.grammDigits.value = grammDigits
    }
}
