/*
 * Flow collector that passes each non-null art-choice navigation result, along with the saved
 * state handle and navigator, to the shared result handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChooseArtByArtsIdsCollector(
    private val savedState: SavedStateHandle,
    private val navigator: Navigator
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {

    override suspend fun emit(value: NavigatorResult.ChooseArtByArtsIds?) {
        // A null emission means no pending result, so it is skipped.
        if (value == null) return
        handleChooseArtByBarcodeForManualEnterResultState(savedState, value, navigator)
    }
}
