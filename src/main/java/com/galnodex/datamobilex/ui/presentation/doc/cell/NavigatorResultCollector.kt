/*
 * Collects the chosen-cell navigation result. A null value is ignored, and a non-null cell is
 * handed to handleChooseCellResultState along with the saved state and view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

internal class NavigatorResultCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocEnterCellViewModel
) : FlowCollector<NavigatorResult.ChooseCell?> {
    override suspend fun emit(value: NavigatorResult.ChooseCell?) {
        if (value != null) handleChooseCellResultState(
            savedState = savedState,
            cell = value,
            viewModel = viewModel,
        )
    }
}
