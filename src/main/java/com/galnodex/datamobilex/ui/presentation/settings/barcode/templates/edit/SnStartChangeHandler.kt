package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

/**
 * Handles changes to the start position of the barcode segment.
 *
 * @param inputData Holds the input field data and the current barcode segment.
 */
class SnStartChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int) -> Unit {

    /**
     * Updates the start position of the barcode segment and retains the existing end position.
     *
     * @param start The new start position of the barcode segment.
     */
    override fun invoke(start: Int) {
        // The segment is replaced with a new BarcodeSegment rather than mutated. With no segment
        // yet, end falls back to 0, so start 3 on an empty field gives start 3, end 0.
        inputData.snSegment.value = BarcodeSegment(
            start = start,
            end = inputData.snSegment.value?.end ?: 0
        )
    }
}
