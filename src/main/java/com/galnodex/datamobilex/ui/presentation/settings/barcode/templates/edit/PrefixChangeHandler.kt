package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Handler for prefix change events.
 *
 * @property inputData The input data that holds the prefix value.
 */
class PrefixChangeHandler(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
) : (String?) -> Unit {

    /**
     * Invokes the handler when a new prefix value is provided.
     *
     * @param s The new prefix value.
     */
    override fun invoke(s: String?) {
        // A null result keeps the stored prefix, whereas the block handlers store null.
        s?.let { inputData.prefix.value = it }
    }
}
