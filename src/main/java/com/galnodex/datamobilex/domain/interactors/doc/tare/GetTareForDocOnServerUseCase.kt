/*
 * Asks the remote cells repository which cell matches a scanned tare barcode, then completes that
 * cell through FillTareLimitsUseCase marked as a server tare. The request carries the operation
 * type, the document's outID, the tare barcode, and the art id and barcode being sent. A remote
 * failure passes through unchanged, and an empty reply becomes NotFoundByBarcode. Otherwise the
 * fill result is returned.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.OnCellScanRequest

import kotlinx.coroutines.runBlocking

class GetTareForDocOnServerUseCase constructor(
    private val cellsRemoteRepository: CellsRemoteRepository,
    private val fillTareLimitsUseCase: FillTareLimitsUseCase,
) : UseCase<Cell, GetTareUseCasesParams>() {

    override suspend fun run(params: GetTareUseCasesParams): Either<Failure, Cell> {
        tableType(params.operationType)
        return when (
            val cellsRes = cellsRemoteRepository.OnCellScan(
                request = OnCellScanRequest(
                    taskType = params.operationType,
                    docOutID = params.doc.outID,
                    cellBarcode = params.tareBarcode,
                    artID = params.sendArtId,
                    barcode = params.sendBarcode
                )
            )
        ) {
            is Either.Left -> Either.Left(cellsRes.a)
            is Either.Right -> if (cellsRes.b.isNotEmpty()) {
                // Only the first cell of the reply is used, and any others are dropped.
                val cell = cellsRes.b[0]

                // With isTareFromServer true, an AFTER_ART task takes the task-only lookup and
                // copies the limit from params.cell, whatever the art scan action is.
                runBlocking {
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
                            isTareFromServer = true
                        )
                    )
                }
            } else {
                Failure.FeatureFailure.Document.Tare.NotFoundByBarcode(params.tareBarcode).toLeft()
            }
        }
    }
}
