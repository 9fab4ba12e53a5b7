package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Handler for changes to the block number for barcode QR templates.
 *
 * @property inputData Holds the input field data.
 */
class BarcodeQRBlockChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : (Int?) -> Unit {

    /**
     * Updates the value of the QR block number in the input data.
     *
     * @param integer The new block number value, which can be null.
     */
    override fun invoke(integer: Int?) {
        // Null is stored as-is, so a null result clears the QR block number instead of keeping the
        // previous value.
        inputData.barcodeQRBlock.value = integer
    }
}
