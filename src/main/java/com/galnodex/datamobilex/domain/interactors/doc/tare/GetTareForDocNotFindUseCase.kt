/*
 * Builds a tare from the scanned barcode alone and passes it to FillTareLimitsUseCase as a local
 * tare, so a Left can only come from the limit lookups.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class GetTareForDocNotFindUseCase constructor(
    private val fillTareLimitsUseCase: FillTareLimitsUseCase,
) : UseCase<Cell, GetTareUseCasesParams>() {

    override suspend fun run(params: GetTareUseCasesParams): Either<Failure, Cell> {
        // The new Cell carries the barcode as both its name and barcode, and every other field
        // keeps the Cell defaults. The repository lookups receive those defaults.
        var cell = Cell()
        cell.name = params.tareBarcode
        cell.barcode = params.tareBarcode

        return fillTareLimitsUseCase.run(
            FillTareLimitsParams(
                tare = cell,
                cell = params.cell,
                doc = params.doc,
                operationType = params.operationType,
                docTaskSettings = params.docTaskSettings,
                sendArtId = params.sendArtId,
                sendBarcode = params.sendBarcode,
                currentDocDetails = params.currentDocDetails,
                isTareFromServer = false
            )
        )
    }
}
