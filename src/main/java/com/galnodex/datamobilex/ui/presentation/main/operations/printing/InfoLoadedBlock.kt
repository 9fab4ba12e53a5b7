package com.galnodex.datamobilex.ui.presentation.main.operations.printing

internal open class InfoLoadedBlock(
    private val viewModel: PrintingViewModelImpl,
    private val isVisibleToolBarOptions: Boolean,
) {
    /**
     * Snapshots the view model's print state into one event, so mode, variant and printer must be
     * assigned before this runs.
     */
    open suspend operator fun invoke() {
        viewModel.sendEvent(
            PrintingViewModel.Event.InfoLoaded(
                isOnScanPrint = viewModel.printSettings.isOnScanPrint,
                isVisibleToolBarOptions = isVisibleToolBarOptions,
                printMode = viewModel.printMode,
                printVariant = viewModel.printVariant,
                printingLabelSettings = viewModel.printLabelSettings,
                generalSettings = viewModel.settingsManager.general(),
                printer = viewModel.printer,
                defaultTemplateId = viewModel.currentPrintTemplate
            )
        )
    }
}
