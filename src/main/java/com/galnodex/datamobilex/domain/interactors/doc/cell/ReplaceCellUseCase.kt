/*
 * Asks the remote service for replacement cells for a document line, upserts each returned cell
 * into the local cell store, then fills each cell's quantity of the line's article from document
 * details. Failures from the remote call or from any quantity lookup are returned as Left. For
 * insert operations on templates flagged isFromSelectToInsertArtByArt, the line's current cell is
 * removed from the result.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.DocInfo

class ReplaceCellUseCase(
    settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val cellsRepository: CellsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val logger: Logger,
) : UseCase<List<Cell>, ReplaceCellUseCase.Params>() {

    /**
     * Device id and user name are read once, when the use case is built, so later settings changes
     * do not reach this instance.
     */
    private val sn = settingsManager.app().deviceId
    private val userName = settingsManager.session().userName

    override suspend fun run(params: Params): Either<Failure, List<Cell>> {
        logger.writeActionIfEnabled("Отправляем запрос замены ячейки для онлайн-рекомендации")
        // An absent article id, serial, pack or cell barcode is sent as an empty string rather
        // than null.
        return when (
            val response =
                remoteExchangeProvider.service.replaceCell(
                    sn = sn,
                    userName = userName,
                    operationType = params.operationType,
                    docId = params.doc.outID,
                    artId = params.docDetails?.art?.id ?: "",
                    artSn = params.docDetails?.sn ?: "",
                    pack = params.pack ?: "",
                    barcode = params.cell?.barcode ?: "",
                )
        ) {
            is Either.Left -> response.a.toLeft()
            is Either.Right -> {
                val all = response.b.all
                // Every returned cell is saved before any quantity lookup, so a later lookup
                // failure still leaves the saved cells in place.
                all?.forEach { cell ->
                    cellsRepository.insertOrUpdate(cell as CellEntity)
                }
                // The quantity for each cell comes from document details for this document,
                // operation and article; the first failed lookup ends the call with that failure.
                all?.forEach { cell ->
                    when (
                        val cellQtyResult =
                            docDetailsRepository.getQtyArtInCell(
                                typeTask = params.operationType,
                                docId = params.doc.outID,
                                artId = params.docDetails?.art?.id,
                                cell = cell.barcode,
                            )
                    ) {
                        is Either.Left -> return cellQtyResult.a.toLeft()
                        is Either.Right -> cell.qty = cellQtyResult.b.toFloat()
                    }
                }

                val list = all?.toMutableList()
                // Stays null when the response had no list; the final step turns that into an
                // empty list.
                var resultList: MutableList<Cell>? = list

                if (params.doc.template.isFromSelectToInsertArtByArt &&
                    params.operationType == OperationType.INSERT
                ) {
                    params.docDetails?.cell?.let { ddCell ->
                        if (!all.isNullOrEmpty()) {
                            // Example: response cells A, B, C with the line's cell B give A, C; a
                            // null or empty response leaves the result unchanged.
                            resultList =
                                all
                                    .filter {
                                        it.barcode != ddCell.barcode
                                    }.toMutableList()
                        }
                    }
                }

                (resultList ?: emptyList()).toRight()
            }
        }
    }

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val docDetails: DocDetails?,
        val cell: Cell?,
        val pack: String?,
    )
}
