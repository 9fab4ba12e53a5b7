/*
 * Builds the list a user picks from on a tare filter screen in mixed view. In CELLS mode one use
 * case returns matching cells, which are then adjusted. In ARTS mode another use case returns
 * document rows, which are handed back unchanged. run reads the operation type and its settings
 * from the doc and branches on viewMode. In CELLS mode it then adds a no-tare entry, drops the
 * current row's cell during art-by-art insert, and, under the after-art serial-check setting,
 * keeps only cells the repository allows for the current art and serial. A Left from either use
 * case or the repository is returned at once, and any thrown exception becomes a Cells error.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.domain.entities.DocInfo

class LoadDocTareFilterDetailsUseCase(
    private val getDocRowsByFilterForTareWithTareCutUseCase: GetDocRowsByFilterForTareWithTareCutUseCase,
    private val getDocRowsByFilterForTareWithArtsCutUseCase: GetDocRowsByFilterForTareWithArtsCutUseCase,
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<LoadDocTareFilterDetailsUseCase.Result, LoadDocTareFilterDetailsUseCase.Params>() {

    override suspend fun run(
        params: Params
    ): Either<Failure, Result> {
        try {

            val doc = params.doc
            val docInfo = params.docInfo
            val currentOpType = docInfo.operationType
            // Settings for the current operation type; the CELLS query and the serial-check step
            // below both depend on them.
            val settingsByType = doc.getSettingsByType(currentOpType)

            // Used only by the ARTS branch; it becomes an empty string when the doc info has no
            // tare.
            val tareBarcode = docInfo.tare?.barcode ?: ""
            val list: List<Cell>? = when (params.viewMode) {
                DocFilterViewModeInMix.CELLS -> {
                    val docOutIdsList = docInfo.getDocOutIdListIfParent(doc).toMutableList()
                    val curRowGuid =
                        params.currentDocDetails?.art?.id ?: ""
                    val curSn = params.currentDocDetails?.sn ?: ""
                    val curBarcode =
                        params.currentDocDetails?.barcode?.barcode ?: ""
                    // The current row's art id, serial and barcode go in as empty strings when
                    // there is no current row.
                    val result = getDocRowsByFilterForTareWithTareCutUseCase.run(
                        GetDocRowsByFilterForTareWithTareCutUseCase.Params(
                            params.filter,
                            settingsByType,
                            doc.outID,
                            docOutIdsList,
                            currentOpType,
                            DbDocTaskConst.TABLE,
                            DbDocLogConst.TABLE,
                            doc.template,
                            params.cell,
                            curRowGuid,
                            curSn,
                            curBarcode,
                            params.filterItems,
                            params.withKits
                        )
                    )
                    // A Right value becomes the branch result stored in list, while a Left leaves
                    // run at once.
                    when (result) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> result.b
                    }
                }

                DocFilterViewModeInMix.ARTS -> {
                    val result = getDocRowsByFilterForTareWithArtsCutUseCase.run(
                        GetDocRowsByFilterForTareWithArtsCutUseCase.Params(
                            params.filter,
                            currentOpType,
                            doc.template,
                            docInfo.getDocOutIdListIfParent(doc).toMutableList(),
                            DbDocTaskConst.TABLE,
                            DbDocLogConst.TABLE,
                            tareBarcode,
                            params.cell,
                            docInfo.pack ?: "",
                            params.filterItems
                        )
                    )
                    // ARTS returns here, so none of the cell processing below applies to it.
                    when (result) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> return Result.DocDetailsList(result.b).toRight()
                    }
                }

                else -> null
            }

            // Only the CELLS branch reaches this line with a list. Any other viewMode leaves list
            // null, the non-null assertion throws, and the catch below turns that into a Cells
            // error.
            var tareList = list!!.toMutableList()

            // A no-tare entry named docDetailWithoutTareName is added only if no entry has both an
            // empty barcode and an empty name. For example, cells [A, B] become [A, B, no-tare],
            // while [A, no-tare] stays as it is.
            if (!tareList.any { tare -> tare.barcode.isEmpty() && tare.name.isEmpty() })
                tareList.add(Cell().apply { name = params.docDetailWithoutTareName })

            if (doc.template.isFromSelectToInsertArtByArt && currentOpType == OperationType.INSERT) {
                // The check uses the use case's own list, so the added no-tare entry alone does
                // not trigger the removal.
                params.currentDocDetails?.cell?.let { curCell ->
                    if (list.isNotEmpty()) {
                        // Drop the cell already on the current row, so it is not offered again
                        // during art-by-art insert. The filter runs on tareList.
                        tareList = tareList.filter { tare -> tare.barcode != curCell.barcode }.toMutableList()
                    }
                }
            }

            // Narrowing applies only when cells are entered after the art and serials are checked
            // against the task.
            if (settingsByType.enterCellType == EnterCellType.AFTER_ART
                && settingsByType.isCheckSnByTask
            ) {
                // No narrowing happens when there is no current row or its serial is empty.
                params.currentDocDetails?.sn?.takeIf { sn -> sn.isNotEmpty() }
                    ?.let { checkSn ->
                        val cellBarcodesEither = docDetailsRepository.getCellBarcodesForDeletingByArtIdAndSnEither(
                            doc.outID,
                            params.currentDocDetails?.art?.id ?: "",
                            checkSn,
                            currentOpType
                        )
                        when (cellBarcodesEither) {
                            is Either.Left -> return cellBarcodesEither.a.toLeft()
                            is Either.Right -> {
                                // These are the barcodes the repository returns for this doc, art,
                                // serial and operation. Any cell not among them is removed,
                                // including the no-tare entry unless its barcode is in the set.
                                val availableCellBarcodes = cellBarcodesEither.b
                                // Удаление ненужных ячеек из общего списка
                                for (i in tareList.size - 1 downTo 0)
                                    // The loop walks from the end, so removeAt never shifts the
                                    // entries that are still to be checked.
                                    if (!availableCellBarcodes.contains(tareList[i].barcode))
                                        tareList.removeAt(i)
                            }
                        }
                    }
            }

            // The CELLS result after all three steps: the no-tare entry added, the current cell
            // dropped, and the serial filter applied.
            return Result.TareList(tareList).toRight()

        } catch (ex: Exception) {
            ex.printStackTrace()
            // Every exception thrown in run becomes a Cells error wrapping the original exception.
            return Either.Left(Failure.FeatureFailure.Document.Cells.Error(ex))
        }
    }

    /**
     * cell is passed to both row queries. withKits is used only by the CELLS query.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val currentDocDetails: DocDetails?,
        val filter: DMDocFilters,
        val filterItems: List<DocFilterItem>,
        val viewMode: DocFilterViewModeInMix,
        val docDetailWithoutTareName: String,
        val cell: Cell,
        val withKits: Boolean
    )

    /**
     * TareList carries the cells from CELLS mode, and DocDetailsList carries the rows from ARTS
     * mode.
     */
    sealed class Result {
        data class TareList(
            val list: List<Cell>
        ) : Result()

        data class DocDetailsList(
            val list: List<DocDetails>
        ) : Result()
    }
}
