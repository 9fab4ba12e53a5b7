/*
 * Collects client-choice navigation results and passes each non-null one, with the saved state
 * handle, view model and document, to handleChooseClientResultState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

class ChooseClientCollector(
    private val savedStateHandle: SavedStateHandle,
    private val viewModel: DocHeadViewModel,
    private val doc: Doc,
) : FlowCollector<NavigatorResult.ChooseClient?> {
    override suspend fun emit(value: NavigatorResult.ChooseClient?) {
        // Null emissions are dropped, so the handler only runs when a result is present.
        value?.let {
            handleChooseClientResultState(
                savedStateHandle,
                it,
                viewModel,
                doc
            )
        }
    }
}
