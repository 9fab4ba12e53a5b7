/*
 * Handles the mode where no cell lookup is done: every scanned barcode is rejected at once with a
 * NotFoundByBarcode failure naming that barcode, and no repository is touched.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase

class GetCellForDocNoneUseCase : UseCase<GetCellForDocUseCase.Result, GetCellUseCasesParams>() {

    override suspend fun run(params: GetCellUseCasesParams): Either<Failure, GetCellForDocUseCase.Result> =
        Failure.FeatureFailure.Document.Cells.NotFoundByBarcode(
            params.barcode
        ).toLeft()

}
