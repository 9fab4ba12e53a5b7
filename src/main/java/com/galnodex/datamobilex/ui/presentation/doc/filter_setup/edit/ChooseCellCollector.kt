/*
 * Collects chosen-cell navigation results. Each non-null result goes to
 * handleChooseCellResultState along with the saved state handle and the screen state, and null
 * emissions are dropped.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChooseCellCollector(
    private val savedState: SavedStateHandle,
    private val screenState: DocFilterEditItemScreenState,
) : FlowCollector<NavigatorResult.ChooseCell?> {
    override suspend fun emit(cell: NavigatorResult.ChooseCell?) {
        cell?.let { result ->
            handleChooseCellResultState(savedState, result, screenState)
        }
    }
}
