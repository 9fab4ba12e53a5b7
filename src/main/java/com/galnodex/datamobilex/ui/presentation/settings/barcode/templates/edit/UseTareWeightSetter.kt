/*
 * Toggle callback that copies the switch's checked state straight into the input data's
 * isUseTareWeight flag.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class UseTareWeightSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        inputData.isUseTareWeight.value = it
    }
}
