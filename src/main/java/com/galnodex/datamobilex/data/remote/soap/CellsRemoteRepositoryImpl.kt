/*
 * Sends a cell scan to the remote service and stores the returned cell locally before handing it
 * back. The request's task type picks the select call or the insert call, and the response is
 * unwrapped to one Cell. The cell is written through CellsRepository, and the result is wrapped as
 * a one-element list. A Left from the call, the unwrap or the save skips the later steps and is
 * returned as it is.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.domain.entities.CellEntity

class CellsRemoteRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val cellsRepository: CellsRepository
) : CellsRemoteRepository {

    override suspend fun OnCellScan(request: OnCellScanRequest): Either<Failure, List<Cell>> {
        // Only SELECT uses the select call; every other operation type goes to the insert call
        // with the same arguments.
        val call = if (request.taskType == OperationType.SELECT) {
            remoteExchangeProvider.service.onCellScanSelect(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                docOutId = request.docOutID,
                cellBarcode = request.cellBarcode,
                artId = request.artID,
                barcode = request.barcode
            )
        } else {
            remoteExchangeProvider.service.onCellScanInsert(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                docOutId = request.docOutID,
                cellBarcode = request.cellBarcode,
                artId = request.artID,
                barcode = request.barcode
            )
        }

        val cellEither: Either<Failure, Cell> = when (call) {
            is Either.Left -> Either.Left(call.a)
            is Either.Right -> call.b.getEither()
        }

        // The received cell is saved locally before it is returned
        val savedEither: Either<Failure, Cell> = when (cellEither) {
            is Either.Left -> Either.Left(cellEither.a)
            is Either.Right -> {
                val cell = cellEither.b
                // The cell must be a CellEntity at runtime for this cast. A failed save turns the
                // whole result into a Left even though the server call succeeded.
                when (val saved = cellsRepository.insertOrUpdate(cell as CellEntity)) {
                    is Either.Left -> Either.Left(saved.a)
                    is Either.Right -> Either.Right(cell)
                }
            }
        }

        return when (savedEither) {
            is Either.Left -> Either.Left(savedEither.a)
            is Either.Right -> Either.Right(listOf(savedEither.b))
        }
    }
}
