/*
 * Resolves a scanned cell barcode by sending an OnCellScanRequest to the remote SOAP repository.
 * It then completes the first returned cell through FillCellLimitsUseCase with isCellFromServer
 * set to true. That flag routes AFTER_ART documents to the task-only limits query and keeps the
 * limitQty that came with the server's cell. An empty response becomes a NotFoundByBarcode failure
 * naming the scanned barcode.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.remote.soap.CellsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.OnCellScanRequest
import kotlinx.coroutines.runBlocking

class GetCellForDocOnServerUseCase(
    private val cellsRemoteRepository: CellsRemoteRepository,
    private val fillCellLimitsUseCase: FillCellLimitsUseCase,
) : UseCase<GetCellForDocUseCase.Result, GetCellUseCasesParams>() {

    override suspend fun run(params: GetCellUseCasesParams): Either<Failure, GetCellForDocUseCase.Result> {
        tableType(params.typeTask)
        // The request combines the task type, the document's outID and the scanned barcode with
        // the previously sent article id and barcode.
        return cellsRemoteRepository.OnCellScan(
            OnCellScanRequest(
                params.typeTask,
                params.doc.outID,
                params.barcode,
                params.sendArtId,
                params.sendBarcode,
            ),
        )
            .flatMap {
                if (it.isEmpty()) Failure.FeatureFailure.Document.Cells.NotFoundByBarcode(
                    params.barcode
                ).toLeft() else {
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
                                isCellFromServer = true,
                            )
                        )
                    }
                }
            }
    }

}
