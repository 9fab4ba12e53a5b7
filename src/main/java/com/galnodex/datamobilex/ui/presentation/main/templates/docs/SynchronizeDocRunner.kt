/*
 * Runs the view model's synchronize use case with Params built from this document alone and
 * returns the Either result untouched. The call matches SynchronizeAndOpenDocRunner, and no
 * progress events are sent.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase

import kotlinx.coroutines.CoroutineScope

class SynchronizeDocRunner(
    private val viewModel: DocumentsViewModelImpl,
    private val doc: Doc
) {
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Boolean> {
        return viewModel.synchronizeDocUseCase
            .run(SynchronizeDocUseCase.Params(doc))
    }
}
