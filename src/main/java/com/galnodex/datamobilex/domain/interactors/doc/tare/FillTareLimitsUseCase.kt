/*
 * Works out how a scanned tare gets its limits from CellsRepository, based on the task's
 * enter-cell type and art scan action. It returns the resulting Cell, or passes the repository's
 * Failure through unchanged. BEFORE_ART and BEFORE_ART_ALWAYS make a single task-and-limit lookup.
 * Under AFTER_ART, a tare from the server or an ON_SERVER scan action gets the task-only lookup,
 * and then limitQty is set here. Any other AFTER_ART case runs the task-and-limit lookup and
 * passes its tare on to tareWithQty.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CellsRepository

class FillTareLimitsUseCase constructor(
    private val cellsRepository: CellsRepository
) : UseCase<Cell, FillTareLimitsParams>() {

    override suspend fun run(params: FillTareLimitsParams): Either<Failure, Cell> {
        // This when is an expression over an enum with no else branch, so a new EnterCellType
        // value will not compile until it gets a branch here.
        return when (params.docTaskSettings.enterCellType) {
            EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> {
                cellsRepository.tareWithLimitsForTaskAndLimit(
                    tare = params.tare,
                    cell = params.cell,
                    doc = params.doc,
                    taskSettings = params.docTaskSettings,
                    operationType = params.operationType,
                    artId = params.sendArtId,
                    sn = params.currentDocDetails.sn
                )
            }
            EnterCellType.AFTER_ART -> {
                // The server flag is checked before the art scan action, so a server tare takes
                // this branch even when the action is ON_SERVER. In that case its limit comes from
                // the cell, not from the document line.
                if (params.isTareFromServer) {
                    when (val tareRes = cellsRepository.tareWithLimitsForTaskOnly(
                        tare = params.tare,
                        cell = params.cell,
                        doc = params.doc,
                        taskSettings = params.docTaskSettings,
                        operationType = params.operationType,
                        artId = params.sendArtId,
                        sn = params.currentDocDetails.sn
                    )) {
                        is Either.Left -> {
                            Either.Left(tareRes.a)
                        }
                        is Either.Right -> {
                            // The limit from the target cell in params overwrites whatever
                            // limitQty the repository put on the returned tare object.
                            tareRes.b.limitQty = params.cell.limitQty
                            Either.Right(tareRes.b)
                        }
                    }
                } else if (params.docTaskSettings.artScanAction == ArtScanAction.ON_SERVER) {
                    when (val tareRes = cellsRepository.tareWithLimitsForTaskOnly(
                        tare = params.tare,
                        cell = params.cell,
                        doc = params.doc,
                        taskSettings = params.docTaskSettings,
                        operationType = params.operationType,
                        artId = params.sendArtId,
                        sn = params.currentDocDetails.sn
                    )) {
                        is Either.Left -> {
                            Either.Left(tareRes.a)
                        }
                        is Either.Right -> {
                            // The only difference from the server-tare branch is that the limit is
                            // copied from the current document line instead of the cell.
                            tareRes.b.limitQty = params.currentDocDetails.limitQty
                            Either.Right(tareRes.b)
                        }
                    }
                } else {
                    // tareWithQty receives the tare returned by this first call, not params.tare.
                    // A Left from this call returns at once, with no quantity lookup.
                    when (val tareRes = cellsRepository.tareWithLimitsForTaskAndLimit(
                        tare = params.tare,
                        cell = params.cell,
                        doc = params.doc,
                        taskSettings = params.docTaskSettings,
                        operationType = params.operationType,
                        artId = params.sendArtId,
                        sn = params.currentDocDetails.sn
                    )) {
                        is Either.Left -> Either.Left(tareRes.a)
                        is Either.Right -> cellsRepository.tareWithQty(
                            tare = tareRes.b,
                            cell = params.cell,
                            doc = params.doc,
                            taskSettings = params.docTaskSettings,
                            operationType = params.operationType,
                            artId = params.sendArtId,
                            sn = params.currentDocDetails.sn
                        )
                    }
                }
            }
        }
    }
}
