/*
 * Stores a non-null edited name in the input data; null input or missing inputData changes
 * nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

internal class NameChangeListener(
    private val screenState: SettingsEditBarcodeTemplateScreenState,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        it?.let { screenState.inputData?.name?.value = it }
    }
}
