/*
 * Zero-argument callback that forwards each invocation to the view model's delete-all operation
 * and holds no state of its own.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

/**
 * Calls deleteAllBarcodeTemplates.
 */
private class DeleteAllTemplatesAction(
    private val viewModel: SettingsBarcodeTemplatesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteAllBarcodeTemplates()
    }
}
