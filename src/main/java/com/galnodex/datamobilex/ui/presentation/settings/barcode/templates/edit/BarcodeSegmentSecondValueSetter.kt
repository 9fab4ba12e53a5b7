/*
 * Updates only the end of the barcode segment and keeps the current start.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

private class BarcodeSegmentSecondValueSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // For example, 7 applied to (2, 4) gives (2, 7); with no segment yet, the start starts at
        // 0.
        inputData.barcodeSegment.value =
            inputData.barcodeSegment.value?.copy(end = value) ?: BarcodeSegment(0, value)
    }
}
