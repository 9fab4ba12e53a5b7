/*
 * Runs the view model's cancelRowUseCase for the current document and returns its Either result
 * unchanged, so the caller decides how to handle a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase

internal class OnCommitRequestCheckReplacingAction(
    private val viewModel: DocViewModelImpl
) {
    suspend operator fun invoke(): Either<Failure, UseCase.None> {
        // Inside viewModel.run, the use case, docInfo and doc are all read from the view model at
        // call time.
        return viewModel.run {
            // The out-ID list comes from docInfo.getDocOutIdListIfParent, and the operation is
            // fixed to OperationType.SELECT.
            cancelRowUseCase.run(
                CancelRowUseCase.Params(
                    docInfo.getDocOutIdListIfParent(doc),
                    OperationType.SELECT,
                    null, true, doc, 1
                )
            )
        }
    }
}
