/*
 * Wraps the view model as an (Art) -> Unit callback that asks it to load barcodes for the given
 * art.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.obj.Art

private class ChooseArtBarcodesLoader(
    private val viewModel: ChooseArtViewModel,
) : (Art) -> Unit {
    override fun invoke(art: Art) {
        viewModel.loadBarcodes(art)
    }
}
