/*
 * Runs docDeleteAllQtyFromDocInCellUseCase for the given document details in the current document,
 * and returns its Either of Failure or Boolean.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDeleteAllQtyFromDocInCellUseCase

private suspend fun DocEnterCellViewModelImpl.deleteArtFromDoc(docDetails: DocDetails)
        : Either<Failure, Boolean> {
    // The details are passed as choseTask, while doc and docInfo come from the view model.
    return docDeleteAllQtyFromDocInCellUseCase.run(
        DocDeleteAllQtyFromDocInCellUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            choseTask = docDetails
        )
    )
}
