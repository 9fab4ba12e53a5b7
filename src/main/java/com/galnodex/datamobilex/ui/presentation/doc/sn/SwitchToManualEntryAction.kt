package com.galnodex.datamobilex.ui.presentation.doc.sn

/**
 * Switches SN part entry to manual input.
 */
private class SwitchToManualEntryAction(
    private val viewModel: DocEnterSnViewModel,
) : () -> Unit {
    /**
     * Takes no arguments, so it can serve directly as a click callback.
     */
    override fun invoke() {
        viewModel.switchToEnterSnPartManually()
    }
}
