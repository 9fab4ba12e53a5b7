package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.theme.AppThemePreview

fun onBarcodeScanned(
    barcodeArgs: BarcodeArgs,
    screenState: PrintingScreenState,
    viewModel: PrintingViewModel
) {
    // While the serial-number field is taking input, the scan only fills that field and never
    // reaches the view model's barcode lookup.
    if (screenState.isSnInput()) {
        // A scan with no barcode text sets the serial number to an empty string rather than
        // leaving the previous value.
        screenState.updateSn(barcodeArgs.barcode ?: "")
    } else {
        viewModel.onBarcodeScanned(barcodeArgs)
    }
}

@Preview
@Composable
private fun PrintingScreenUsualPreview() {
    AppThemePreview {
        PrintingScreenContent(
            screenState = rememberPrintingScreenState(initialScanState = PrintingScrScanState.Usual()),
            scrContentState = defaultPrintingScrContentState(),
            viewModel = getPrintingPreviewViewModel(),
        )
    }
}

/**
 * Differs from the usual preview only in starting in the wait-for-scan state.
 */
@Preview
@Composable
private fun PrintingScreenWaitScanPreview() {
    AppThemePreview {
        PrintingScreenContent(
            screenState = rememberPrintingScreenState(initialScanState = PrintingScrScanState.WaitForScan),
            scrContentState = defaultPrintingScrContentState(),
            viewModel = getPrintingPreviewViewModel(),
        )
    }
}

/**
 * A no-op view model lets previews render with no data source, printer or template loaded. Both
 * item lists are empty and every action does nothing.
 */
private fun getPrintingPreviewViewModel(): PrintingViewModel {
    return object : PrintingViewModel {
        override val printingModeItems: List<PrintMode> get() = emptyList()
        override val images: List<Image> get() = emptyList()
        override fun initialize(params: PrintingParams?) {}
        override fun loadPrinters() {}
        override fun loadPrintTemplates() {}
        override fun selectPrinter(printer: BluetoothDevice) {}
        override fun selectPrintTemplate(printTemplate: PrintTemplateItem) {}
        override suspend fun savePrintingMode(
            isPrintOnScan: Boolean,
            mode: PrintMode?,
            variant: PrintVariant?
        ) {}
        override fun savePrintOnScan(enabled: Boolean) {}
        /**
         * Returns null, so previews show no print variant for any mode.
         */
        override fun getPrintVariant(mode: PrintMode): PrintVariant? {
           return null
        }
        override suspend fun tryCheckPrintPrice(art: Art?, barcodeArgs: BarcodeArgs?, bcTemplate: BarcodeTemplate?){}
        override fun print(
            art: Art?,
            sn: String?,
            printQty: String?,
            replacedBarcode: String?,
            barcodePrice: String?,
            qty: Int,
            isNeedCheckPrintVariant: Boolean
        ) {}

        override fun findArtByBarcode(barcode: String) {}
        override fun handleSelectedArt(art: Art) {}
        override fun cancelBarcodeScanProcessing() {}
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {}
    }
}
