/*
 * Accepts any scanned barcode as a cell without searching for it. It builds a new Cell whose name
 * and barcode are both the scanned text and sends it through FillCellLimitsUseCase as a
 * device-side cell.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class GetCellForDocNotFindUseCase(private val fillCellLimitsUseCase: FillCellLimitsUseCase) :
    UseCase<GetCellForDocUseCase.Result, GetCellUseCasesParams>() {

    override suspend fun run(params: GetCellUseCasesParams): Either<Failure, GetCellForDocUseCase.Result> {
        return fillCellLimitsUseCase.run(
            FillCellLimitsParams(
                cell = Cell().apply {
                    name = params.barcode
                    barcode = params.barcode
                },
                doc = params.doc,
                typeTask = params.typeTask,
                docTaskSettings = params.docTaskSettings,
                sendArtId = params.sendArtId,
                sendBarcode = params.sendBarcode,
                currentDocDetails = params.currentDocDetails,
                isCellFromServer = false,
            )
        )
    }
}
