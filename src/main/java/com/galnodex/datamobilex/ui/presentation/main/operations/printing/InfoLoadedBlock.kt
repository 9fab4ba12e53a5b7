/*
 * Collects the view model's current print state into one InfoLoaded event, adds the caller's
 * toolbar flag, and sends it.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

internal open class InfoLoadedBlock(
    private val viewModel: PrintingViewModelImpl,
    private val isVisibleToolBarOptions: Boolean,
) {
    open suspend operator fun invoke() {
        // Fields are read when invoked, not when constructed, so InitializeBlock assigns
        // printMode, printVariant and printer before running this.
        viewModel.sendEvent(
            PrintingViewModel.Event.InfoLoaded(
                isPrintOnScan = viewModel.printSettings.isOnScanPrint,
                isVisibleToolBarOptions = isVisibleToolBarOptions,
                printSettingsMode = viewModel.printMode,
                printVariant = viewModel.printVariant,
                printLabelSettings = viewModel.printLabelSettings,
                generalSettings = viewModel.settingsManager.general(),
                printer = viewModel.printer,
                printTemplateName = viewModel.currentPrintTemplate
            )
        )
    }
}
