/*
 * Adds a new barcode with an empty value through the view model when invoked.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

/** Добавление ШК */
internal class AddEmptyBarcodeAction(
    private val viewModel: ArtBarcodesViewModel
) : () -> Unit {
    override fun invoke() = viewModel.addBarcode("")
}
