package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

/**
 * Action that triggers deletion of a barcode template from the ViewModel.
 *
 * @property viewModel The ViewModel that handles the deletion logic.
 */
class DeleteBarcodeTemplateAction(
    private val viewModel: SettingsEditBarcodeTemplateViewModel,
) : () -> Unit {

    /** Executes the deletion action by calling the delete function in the ViewModel. */
    override fun invoke() {
        // Deletion and its outcome are handled by the ViewModel; this class only forwards the
        // call.
        viewModel.deleteBarcodeTemplate()
    }
}
