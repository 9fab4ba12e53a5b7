/*
 * Collects choose-article-for-bind navigation results and passes each non-null one to the bind
 * result handler, along with the saved state and the navigator.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.flow.FlowCollector

private class ChooseArtForBindCollector(
    private val savedState: SavedStateHandle,
    private val navigator: DocNavigator,
) : FlowCollector<NavigatorResult.ChooseArtForBindDoc?> {
    override suspend fun emit(result: NavigatorResult.ChooseArtForBindDoc?) {
        // A null result has nothing to handle, so it is dropped without touching the saved state.
        result?.let {
            handleChooseArtForBindResultState(
                savedState = savedState,
                result = it,
                navigator = navigator,
            )
        }
    }
}
