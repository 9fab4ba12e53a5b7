/*
 * Updates only the start of the barcode segment and keeps the current end.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

private class BarcodeSegmentFirstValueSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // For example, 3 applied to (5, 9) gives (3, 9); with no segment yet, the end starts at 0.
        inputData.barcodeSegment.value =
            inputData.barcodeSegment.value?.copy(start = value) ?: BarcodeSegment(value, 0)
    }
}
