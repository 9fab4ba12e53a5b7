/*
 * Packages an addArt call with a fixed name and barcode as a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

class AddArtAction(
    private val viewModel: ArtsViewModelImpl,
    private val name: String,
    private val barcode: String
) : () -> Unit {
    override fun invoke() {
        viewModel.addArt(name, barcode)
    }
}
