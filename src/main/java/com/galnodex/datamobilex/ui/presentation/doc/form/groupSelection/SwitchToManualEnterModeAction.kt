package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

/**
 * Handler for switching to manual entry mode, used by the bottom bar state.
 */
internal class SwitchToManualEnterModeAction(
    private val viewModel: DocSelectAdditionalFormGroupViewModel
) : () -> Unit {
    override fun invoke() {
        // Always acts on the viewModel given at construction.
        viewModel.switchToManualEnterMode()
    }
}
