/*
 * Looks up a scanned barcode among cells stored on the device and, when one is found, passes the
 * first match to FillCellLimitsUseCase with isCellFromServer set to false. An empty lookup becomes
 * a NotFoundByBarcode failure carrying the barcode, so the limits step never receives an absent
 * cell.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CellsRepository
import kotlinx.coroutines.runBlocking

class GetCellForDocFindOnTsdUseCase(
    private val cellsRepository: CellsRepository,
    private val fillCellLimitsUseCase: FillCellLimitsUseCase,
) : UseCase<GetCellForDocUseCase.Result, GetCellUseCasesParams>() {

    override suspend fun run(params: GetCellUseCasesParams): Either<Failure, GetCellForDocUseCase.Result> =
        cellsRepository.getCellsByBarcode(
            params.barcode,
        )
            .flatMap {
                // If several cells share the barcode, only the first is used and the rest are
                // ignored.
                if (it.isEmpty()) Failure.FeatureFailure.Document.Cells.NotFoundByBarcode(
                    params.barcode
                ).toLeft() else {
                    // The nested run is awaited with runBlocking, so the calling thread stays
                    // blocked until the limits and quantity queries finish.
                    runBlocking {
                        fillCellLimitsUseCase.run(
                            FillCellLimitsParams(
                                cell = it[0],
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
            }
}
