/*
 * Receives warehouse-selection results and passes each non-null one to
 * handleChooseWarehouseResultState, together with the saved state and screen state.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class WarehouseResultCollector(
    private val savedState: SavedStateHandle,
    private val screenState: CreateDocScreenState,
) : FlowCollector<NavigatorResult.ChooseWarehouse?> {
    override suspend fun emit(value: NavigatorResult.ChooseWarehouse?) {
        // Null emissions are skipped, so a flow that starts with no result handles nothing until
        // one arrives.
        value?.let { handleChooseWarehouseResultState(savedState, it, screenState) }
    }
}
