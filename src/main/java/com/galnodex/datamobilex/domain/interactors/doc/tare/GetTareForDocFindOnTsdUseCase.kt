/*
 * Looks up a scanned tare barcode in the local cells repository and, on a hit, completes it
 * through FillTareLimitsUseCase with isTareFromServer false. Under AFTER_ART, the limit source
 * then depends on the art scan action. A repository failure passes through unchanged, and an empty
 * result becomes NotFoundByBarcode carrying the scanned barcode.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CellsRepository

import kotlinx.coroutines.runBlocking

class GetTareForDocFindOnTsdUseCase constructor(
    private val cellsRepository: CellsRepository,
    private val fillTareLimitsUseCase: FillTareLimitsUseCase,
) : UseCase<Cell, GetTareUseCasesParams>() {

    override suspend fun run(params: GetTareUseCasesParams): Either<Failure, Cell> {
        return when (val cellRes = cellsRepository.getCellsByBarcode(params.tareBarcode)) {
            is Either.Left -> Either.Left(cellRes.a)
            is Either.Right -> if (cellRes.b.isNotEmpty()) {
                // If several cells share the barcode, only the first in the repository's order is
                // used.
                val cell = cellRes.b[0]
                runBlocking {
                    // The Either from the fill use case is returned as it is, including its
                    // failures.
                    fillTareLimitsUseCase.run(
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
            } else {
                Failure.FeatureFailure.Document.Tare.NotFoundByBarcode(params.tareBarcode).toLeft()
            }
        }
    }
}
