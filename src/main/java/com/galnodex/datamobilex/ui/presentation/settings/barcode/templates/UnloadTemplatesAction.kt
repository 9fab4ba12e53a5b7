/*
 * Zero-argument callback that forwards each call to the view model's unloadBarcodeTemplates and
 * keeps only the view model reference.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

/**
 * Calls viewModel.unloadBarcodeTemplates().
 */
private class UnloadTemplatesAction(
    private val viewModel: SettingsBarcodeTemplatesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.unloadBarcodeTemplates()
    }

}
