package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

/**
 * Handles changes to the end position of the barcode segment.
 *
 * @param inputData Holds the input field data and the current barcode segment.
 */
class SnEndChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int) -> Unit {

    /**
     * Updates the end position of the barcode segment and retains the existing start position.
     *
     * @param end The new end position of the barcode segment.
     */
    override fun invoke(end: Int) {
        // With no segment yet, start falls back to 0, so end 8 on an empty field gives start 0,
        // end 8.
        inputData.snSegment.value = BarcodeSegment(
            start = inputData.snSegment.value?.start ?: 0,
            end = end
        )
    }
}
