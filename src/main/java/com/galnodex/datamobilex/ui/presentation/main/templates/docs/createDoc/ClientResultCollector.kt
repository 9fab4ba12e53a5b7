/*
 * Receives client-selection results from a flow and passes each non-null one to
 * handleChooseClientResultState, together with the saved state and screen state given at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class ClientResultCollector(
    private val savedState: SavedStateHandle,
    private val screenState: CreateDocScreenState,
) : FlowCollector<NavigatorResult.ChooseClient?> {
    override suspend fun emit(value: NavigatorResult.ChooseClient?) {
        // Null emissions are skipped, so nothing is handled until a result arrives.
        value?.let { handleChooseClientResultState(savedState, it, screenState) }
    }
}
