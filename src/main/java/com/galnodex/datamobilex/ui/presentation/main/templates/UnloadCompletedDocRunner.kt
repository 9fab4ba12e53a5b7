/*
 * Unloads one document by calling the view model's unload use case with fixed positional flags and
 * an empty unloadingState callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

class UnloadCompletedDocRunner(private val viewModel: TemplatesViewModelImpl, private val doc: Doc) {
    /**
     * Returns whatever the use case's run returns, suspending the caller until it finishes.
     */
    suspend fun run() = viewModel.unloadDocUseCase.run(
        UnloadDocUseCase.Params(
            doc,
            null,
            true,
            false,
            true,
            true,
            true,
            true,
            // The ninth parameter keeps its default value.
            unloadingState = { }
        )
    )
}
