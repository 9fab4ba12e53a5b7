/*
 * Sets the end of the quantity segment and keeps its start. If no segment exists yet, a new one is
 * created with start 0, so an end of 7 gives (0, 7).
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

internal class QtyAndWeightSecondValueSetter(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
): (Int) -> Unit {
    override fun invoke(end: Int) {
        inputData.qtySegment.value = inputData.qtySegment.value?.copy(end = end)
            ?: BarcodeSegment(start = 0, end = end)
    }
}
