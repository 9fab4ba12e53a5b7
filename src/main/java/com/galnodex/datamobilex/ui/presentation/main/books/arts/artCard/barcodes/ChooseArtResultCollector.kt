/*
 * Receives the result of choosing an art by IDs. It hands that result, together with the saved
 * state and navigator, to handleChooseArtByBarcodeForManualEnterResultState.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

internal class ChooseArtResultCollector(
    private val savedState: SavedStateHandle,
    private val navigator: Navigator
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {
    override suspend fun emit(value: NavigatorResult.ChooseArtByArtsIds?) {
        // A null result is skipped, so the handler only gets a non-null choice.
        value?.let {
            handleChooseArtByBarcodeForManualEnterResultState(
                savedState,
                it,
                navigator
            )
        }
    }
}
