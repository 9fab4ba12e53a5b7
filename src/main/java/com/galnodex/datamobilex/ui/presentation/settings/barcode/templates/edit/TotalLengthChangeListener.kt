/*
 * Writes the entered total length into the input data; unlike the text listeners, it also stores a
 * null value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class TotalLengthChangeListener(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        screenState.inputData?.totalLength?.value = it
    }
}
