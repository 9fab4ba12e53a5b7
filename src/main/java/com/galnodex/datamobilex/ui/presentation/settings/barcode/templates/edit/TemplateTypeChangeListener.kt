/*
 * Applies the selected template type to the input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType

internal class TemplateTypeChangeListener(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : (BarcodeTemplateType) -> Unit {
    override fun invoke(it: BarcodeTemplateType) {
        screenState.inputData?.templateType?.value = it

        // Switching to USER_TEMPLATE clears the prefix to an empty string; other types keep
        // whatever prefix was entered.
        if (it == BarcodeTemplateType.USER_TEMPLATE) {
            screenState.inputData?.prefix?.value = ""
        }
    }
}
