/*
 * Asks the view model's EGAIS article creation use case to create an article for the given row,
 * and returns its Either carrying either a failure or the resulting DocDetails.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase

internal suspend fun createEgaisArt(
    viewModel: DocEgaisEnterEanViewModelImpl,
    docDetails: DocDetails
): Either<Failure, DocDetails> {
    return viewModel.docCreateEgaisArtUseCase.run(
        params = DocCreateEgaisArtUseCase.Params(docDetails = docDetails)
    )
}
