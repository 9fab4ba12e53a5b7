/*
 * Pins or unpins the view model's current document through setDocPinnedUseCase, with the direction
 * fixed when the action is built.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase

/** Закрепление/открепление документа */
internal class SetDocPinnedAction(
    private val viewModel: DocViewModelImpl,
    private val isPin: Boolean,
) {
    suspend operator fun invoke(): Either<Failure, Int> {
        // The document's outID is read at call time, and the use case's Either result is returned
        // unchanged.
        return viewModel.setDocPinnedUseCase.run(
            SetDocPinnedUseCase.Params(
                docOutId = viewModel.doc.outID,
                isPin = isPin,
            )
        )
    }
}
