/*
 * Deletes the given barcode through the view model and can be passed wherever a (Barcode) -> Unit
 * callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import com.galnodex.datamobilex.common.obj.Barcode

/** Удаление ШК */
internal class DeleteBarcodeAction(
    private val viewModel: ArtBarcodesViewModel
) : (Barcode) -> Unit {
    override fun invoke(barcode: Barcode) = viewModel.deleteBarcode(barcode)
}
