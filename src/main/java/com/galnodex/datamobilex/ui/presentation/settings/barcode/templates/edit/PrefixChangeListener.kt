/*
 * Stores a non-null prefix in the input data; null input leaves the current prefix unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class PrefixChangeListener(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        it?.let { screenState.inputData?.prefix?.value = it }
    }
}
