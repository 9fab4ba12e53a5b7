/*
 * Runs the view model's checkDetailsCancelRowUseCase for the current document and returns its
 * Either result untouched to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowUseCase

internal class OnRequestCancelRowAction(
    private val viewModel: DocViewModelImpl
) {
    suspend operator fun invoke(): Either<Failure, UseCase.None> {
        return viewModel.run {
            // The params pass the out-ID list from docInfo.getDocOutIdListIfParent, docInfo's
            // current operation type and this document's outID.
            checkDetailsCancelRowUseCase.run(
                CheckDetailsCancelRowUseCase.Params(docInfo.getDocOutIdListIfParent(doc),
                    docInfo.operationType, doc.outID
                )
            )
        }
    }
}
