/*
 * Collects the created-document navigation result and passes each non-null one, with the saved
 * state handle and view model, to handleCreatedDocResultState. Null emissions are skipped.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

import kotlinx.coroutines.flow.FlowCollector

internal class CreatedDocCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocumentsViewModel
) : FlowCollector<NavigatorResult.CreatedDoc?> {
    override suspend fun emit(doc: NavigatorResult.CreatedDoc?) {
        doc?.let { handleCreatedDocResultState(savedState, doc, viewModel) }
    }
}
