/*
 * Sets the start of the quantity segment and keeps its end. If no segment exists yet, a new one is
 * created with end 0, so a start of 3 gives (3, 0).
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

internal class QtyAndWeightFirstValueSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
): (Int) -> Unit {
    override fun invoke(start: Int) {
        inputData.qtySegment.value = inputData.qtySegment.value?.copy(start = start)
            ?: BarcodeSegment(start = start, end = 0)
    }
}
