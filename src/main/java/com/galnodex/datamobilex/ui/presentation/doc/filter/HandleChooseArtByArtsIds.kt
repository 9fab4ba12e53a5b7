/*
 * Reuses handleChooseArtByBarcodeForManualEnterResultState for ChooseArtByArtsIds results. A null
 * result, meaning nothing was delivered, triggers no work.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

/**
 * Handles the result from the [NavigatorResult.ChooseArtByArtsIds] event.
 */
suspend fun handleChooseArtByArtsIds(
    result: NavigatorResult.ChooseArtByArtsIds?,
    savedStateHandle: SavedStateHandle,
    viewModel: DocFilterViewModel
) {
    result?.let {
        handleChooseArtByBarcodeForManualEnterResultState(savedStateHandle, it, viewModel)
    }
}
