package com.galnodex.datamobilex.ui.presentation.doc.cell

/**
 * Load the art image
 */
internal suspend fun DocEnterCellViewModelImpl.loadArtImageOnInit() {
    // Delegates to loadArtImage with no conditions of its own.
    loadArtImage()
}
