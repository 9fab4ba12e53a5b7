/*
 * Prepares the printing screen in a fixed order: mode and variant from settings, printer
 * templates, printer choice, then the InfoLoaded event. Only after that are the optional launch
 * params applied, and they are returned as received, or null when absent.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.core.functional.getOrElse

internal class InitializeBlock(
    private val viewModel: PrintingViewModelImpl,
    private val params: PrintingParams?,
) {
    open suspend operator fun invoke(): PrintingParams? {
        viewModel.printMode =
            viewModel.printSettingsItemsRepository.getPrintingMode(viewModel.printSettings)
        // The variant is derived from the mode set just above, so these two assignments must stay
        // in this order.
        viewModel.printVariant =
            viewModel.printSettingsItemsRepository.getPrintingVariant(
                viewModel.printMode,
                viewModel.printSettings
            )

        // A failed load leaves printerTemplates as null.
        viewModel.printerTemplates = viewModel.getPrinterTemplatesUseCase.run().getOrElse(null)

        // Null params count as all false, so the toolbar options show; a launch from a document, a
        // card or a document on open hides them.
        val isVisibleToolBarOptions =
            !(params?.isFromDoc ?: false) && !(params?.isFromCard ?: false) && !(params?.isFromDocOnOpen
                ?: false)
        // Bluetooth printing uses the saved printer, otherwise the first known device
        viewModel.printer = if (viewModel.printSettings.printingType == PrintingType.BLUETOOTH) {
            // Both saved name and id must be non-empty; otherwise the first device from the
            // provider is used, or null if there is none.
            if (viewModel.printSettings.btName.isNotEmpty() && viewModel.printSettings.btId.isNotEmpty()) {
                BluetoothDevice(viewModel.printSettings.btName, viewModel.printSettings.btId)
            } else {
                viewModel.bluetoothDeviceProvider.getDevices().firstOrNull()
            }
        } else null

        viewModel.withMain { InfoLoadedBlock(viewModel, isVisibleToolBarOptions).invoke() }
        params ?: return null
        viewModel.initializeArgs(params)
        if (params.isFromDoc) viewModel.withMain {
            QtyFromTemplateBlock(viewModel, params).invoke()
        }
        return params
    }
}
