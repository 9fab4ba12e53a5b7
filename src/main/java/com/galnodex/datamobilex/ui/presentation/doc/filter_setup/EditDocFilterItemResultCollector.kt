/*
 * Flow collector for edit-item navigation results that hands each non-null result, together with
 * the saved state handle and view model, to the shared result handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

private class EditDocFilterItemResultCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocFilterSetupViewModel,
) : FlowCollector<NavigatorResult.EditDocFilterItem?> {
    override suspend fun emit(value: NavigatorResult.EditDocFilterItem?) {
        // Null values are ignored, so the handler runs only when an actual result arrives.
        if (value != null)
            handleEditDocFilterItemResultState(
                savedState = savedState,
                result = value,
                viewModel = viewModel
            )
    }
}
