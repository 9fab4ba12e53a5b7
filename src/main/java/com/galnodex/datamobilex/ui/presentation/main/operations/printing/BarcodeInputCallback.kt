/*
 * Forwards each barcode string it receives unchanged to PrintingViewModel.findArtByBarcode,
 * without checking it for blank.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

/**
 * Обработчик ввода/сканирования нового штрихкода.
 */
internal class BarcodeInputCallback(
    private val viewModel: PrintingViewModel
) : (String) -> Unit {
    override fun invoke(barcode: String) {
        viewModel.findArtByBarcode(barcode)
    }
}
