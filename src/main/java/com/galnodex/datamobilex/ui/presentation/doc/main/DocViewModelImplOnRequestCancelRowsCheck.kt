/*
 * Runs the cancel-rows check for the document open in the view model and returns the use case's
 * Either result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowsUseCase

internal suspend fun DocViewModelImpl.onRequestCancelRowsCheck(): Either<out Failure, UseCase.None> {
    // The id list comes from docInfo for the current doc and is passed alongside that doc's own
    // outID.
    val outIdList = docInfo.getDocOutIdListIfParent(doc)
    val operationType = docInfo.operationType
    val docOutId = doc.outID
    val params =
        CheckDetailsCancelRowsUseCase.Params(outIdList, operationType, docOutId)
    return checkDetailsCancelRowsUseCase.run(params)
}
