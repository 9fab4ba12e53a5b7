package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Handler for the prefix block change.
 *
 * @property inputData The input data to be updated.
 */
class PrefixBlockChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
) : (Int?) -> Unit {

    /**
     * Invokes the handler.
     *
     * @param integer The new prefix block value.
     */
    override fun invoke(integer: Int?) {
        // Null is stored as-is, so a null result clears the block number.
        inputData.prefixBlock.value = integer
    }
}
