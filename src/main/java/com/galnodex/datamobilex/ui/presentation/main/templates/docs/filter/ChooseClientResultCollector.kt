package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for a result of choosing a client.
 * Delegates the handling to a handler [handleChooseClientResultState].
 */
internal class ChooseClientResultCollector(
    private val savedState: SavedStateHandle,
    private val screenState: DocumentsFilterScreenState,
) : FlowCollector<NavigatorResult.ChooseClient?> {
    override suspend fun emit(value: NavigatorResult.ChooseClient?) {
        // A null result is skipped, so the handler never receives null and screenState is left
        // unchanged for that emission.
        value?.let { handleChooseClientResultState(savedState, it, screenState) }
    }
}
