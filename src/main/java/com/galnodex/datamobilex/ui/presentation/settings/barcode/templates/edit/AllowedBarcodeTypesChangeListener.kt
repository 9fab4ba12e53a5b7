/*
 * Writes the chosen AllowedBarcodeTypes into the screen's input data; if inputData is null, the
 * selection is dropped without effect.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes

internal class AllowedBarcodeTypesChangeListener(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : (AllowedBarcodeTypes) -> Unit {
    override fun invoke(it: AllowedBarcodeTypes) {
        screenState.inputData?.allowedBarcodeTypes?.value = it
    }
}
