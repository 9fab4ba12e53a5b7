/*
 * Sets the start of the barcode segment from an entered integer and keeps its end; if no segment
 * exists yet, the end defaults to 0.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

class SegmentFirstChanged(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,

    ) : (Int) -> Unit {

    override fun invoke(value: Int) {
        inputData.barcodeSegment.value = inputData.barcodeSegment.value?.copy(start = value)
            ?: BarcodeSegment(start = value, end = 0)
    }

}
