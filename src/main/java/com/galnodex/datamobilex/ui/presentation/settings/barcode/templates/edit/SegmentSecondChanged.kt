/*
 * Sets the end of the barcode segment and keeps its start; if no segment exists yet, one is
 * created with start 0, so entering 5 gives start 0 and end 5.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

class SegmentSecondChanged(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        inputData.barcodeSegment.value = inputData.barcodeSegment.value?.copy(end = value)
            ?: BarcodeSegment(start = 0, end = value)
    }

}
