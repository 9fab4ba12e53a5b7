/*
 * Collects navigation results of the ChooseArtByArtsIds kind and passes each one on to
 * handleChooseArtByBarcodeForManualEnterResultState, together with the saved state, view model and
 * document details fixed at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

class ChooseArtCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docDetails: DocDetails
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {
    override suspend fun emit(value: NavigatorResult.ChooseArtByArtsIds?) {
        // A null emission is skipped, and no handler call is made.
        value?.let {
            handleChooseArtByBarcodeForManualEnterResultState(
                savedState,
                it,
                viewModel,
                docDetails
            )
        }
    }
}
