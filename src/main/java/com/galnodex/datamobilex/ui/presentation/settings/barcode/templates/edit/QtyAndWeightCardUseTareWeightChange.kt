/*
 * Toggle handler for the tare-weight switch. It stores the switch's new value in the shared
 * isUseTareWeight state, which the switch itself reads back as its checked state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class QtyAndWeightCardUseTareWeightChange(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        inputData.isUseTareWeight.value = value
    }
}
