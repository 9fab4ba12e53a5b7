/*
 * Synchronizes the document the view model currently holds and returns the use case's Either
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase

/**
 * Синхронизирует документ с помощью [SynchronizeDocUseCase].
 */
internal class SynchronizeDocLambda(
    private val viewModel: DocViewModelImpl,
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // The document is read when invoke is called, not when the object is built.
        val doc = viewModel.doc
        val params = SynchronizeDocUseCase.Params(doc)
        return viewModel.synchronizeDocUseCase.run(params)
    }

}
