package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType

/**
 * Handler to manage the selection of SN type in the barcode template editing screen.
 *
 * @property inputData The input data containing the SN type field.
 */
class SnTypeSelectedHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (BarcodeTemplateSnType) -> Unit {

    /**
     * Invokes the SN type selection handler, updating the input data with the selected SN type.
     *
     * @param it The selected barcode template SN type.
     */
    override fun invoke(it: BarcodeTemplateSnType) {
        // This is the only place in this class that writes snType. The field is assigned even when
        // the same type is chosen again.
        inputData.snType.value = it
    }
}
