package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for a result of choosing a warehouse.
 * Delegates the handling to a handler [handleChooseWarehouseResultState].
 */
internal class ChooseWarehouseResultCollector(
    private val savedState: SavedStateHandle,
    private val screenState: DocumentsFilterScreenState,
) : FlowCollector<NavigatorResult.ChooseWarehouse?> {
    override suspend fun emit(value: NavigatorResult.ChooseWarehouse?) {
        // A null result is skipped, so the handler never receives null and screenState is left
        // unchanged for that emission.
        value?.let { handleChooseWarehouseResultState(savedState, it, screenState) }
    }
}
