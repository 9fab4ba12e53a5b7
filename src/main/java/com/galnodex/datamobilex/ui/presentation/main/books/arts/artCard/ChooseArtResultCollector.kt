/*
 * Passes each non-null choose-art navigation result, together with the saved state and navigator,
 * to the manual-entry barcode result handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChooseArtResultCollector(
    private val savedState: SavedStateHandle,
    private val navigator: Navigator
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {

    override suspend fun emit(value: NavigatorResult.ChooseArtByArtsIds?) {
        // Null emissions are ignored and never reach the handler.
        value?.let { handleChooseArtByBarcodeForManualEnterResultState(savedState, it, navigator) }
    }
}
