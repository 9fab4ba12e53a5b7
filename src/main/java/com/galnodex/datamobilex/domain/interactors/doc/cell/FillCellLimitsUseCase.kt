/*
 * Completes a scanned cell with limit and quantity data from CellsRepository before returning it
 * as a GetCellForDocUseCase.Result. The document task's enterCellType picks the chain. The
 * before-article modes run a single limits query, while AFTER_ART follows its limits query with a
 * cellWithQty call. Each step hands its Cell to the next through flatMap, and the final map wraps
 * the result with the caller's isCellFromServer flag.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CellsRepository

class FillCellLimitsUseCase(private val cellsRepository: CellsRepository) :
    UseCase<GetCellForDocUseCase.Result, FillCellLimitsParams>() {

    /**
     * Every branch passes the same doc, settings, task type, article id and serial number from
     * currentDocDetails. The branches differ only in which repository queries run and whether
     * limitQty is restored.
     */
    override suspend fun run(params: FillCellLimitsParams): Either<Failure, GetCellForDocUseCase.Result> =
        when (params.docTaskSettings.enterCellType) {
            EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS ->
                cellsRepository.cellWithLimitsForTaskAndLimit(
                    params.cell,
                    params.doc,
                    params.docTaskSettings,
                    params.typeTask,
                    params.sendArtId,
                    params.currentDocDetails.sn,
                )
                    .map { GetCellForDocUseCase.Result(it, params.isCellFromServer) }

            // After-article entry always ends with cellWithQty; only the first query and the
            // limitQty handling vary.
            EnterCellType.AFTER_ART ->
                if (params.isCellFromServer) {
                    cellsRepository.cellWithLimitsForTaskOnly(
                        params.cell,
                        params.doc,
                        params.docTaskSettings,
                        params.typeTask,
                        params.sendArtId,
                        params.currentDocDetails.sn,
                    ).flatMap {
                        getCellWithQty(
                            it, params
                        )
                    }
                        .map {
                            // Puts back the limitQty carried by the incoming cell, overwriting
                            // whatever the repository calls left on the returned Cell.
                            it.limitQty = params.cell.limitQty
                            GetCellForDocUseCase.Result(it, params.isCellFromServer)
                        }
                } else if (params.docTaskSettings.artScanAction == ArtScanAction.ON_SERVER) {
                    cellsRepository.cellWithLimitsForTaskOnly(
                        params.cell,
                        params.doc,
                        params.docTaskSettings,
                        params.typeTask,
                        params.sendArtId,
                        params.currentDocDetails.sn,
                    ).flatMap {
                        getCellWithQty(
                            it, params
                        )
                    }
                        .map {
                            it.limitQty = params.cell.limitQty
                            GetCellForDocUseCase.Result(it, params.isCellFromServer)
                        }
                } else {
                    // A device-side cell under local article handling gets its limits from
                    // cellWithLimitsForTaskAndLimit and keeps the limitQty that query produced.
                    cellsRepository.cellWithLimitsForTaskAndLimit(
                        params.cell,
                        params.doc,
                        params.docTaskSettings,
                        params.typeTask,
                        params.sendArtId,
                        params.currentDocDetails.sn,
                    ).flatMap {
                        getCellWithQty(
                            it, params
                        )
                    }
                        .map {
                            GetCellForDocUseCase.Result(it, params.isCellFromServer)
                        }
                }
        }

    /**
     * Shared final step of the AFTER_ART chains: it asks the repository for quantities on the cell
     * produced by the preceding limits query, in the same document context.
     */
    private fun getCellWithQty(
        cell: Cell,
        params: FillCellLimitsParams,
    ): Either<Failure, Cell> {
        return cellsRepository.cellWithQty(
            cell,
            params.doc,
            params.docTaskSettings,
            params.typeTask,
            params.sendArtId,
            params.currentDocDetails.sn,
        )
    }
}
