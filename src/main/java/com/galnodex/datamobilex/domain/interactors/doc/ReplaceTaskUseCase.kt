/*
 * Replaces stock task rows for a document. It first reads matching rows from the local repository,
 * using the query that fits the document's cell-entry mode for this operation, and turns each
 * result into a task row. It then sends those rows to the remote replaceTask call. The rows it
 * sent are deleted locally through DocDetailDeleteTaskUseCase, and the rows the server returns are
 * inserted through DocInsertTaskUseCase. Every step returns its Left right away, and on success
 * the caller gets the server's rows.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase

class ReplaceTaskUseCase(
    settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val logger: Logger,
    private val docInsertTaskUseCase: DocInsertTaskUseCase,
    private val deleteTaskUseCase: DocDetailDeleteTaskUseCase,
) :
    UseCase<List<DocDetails>, ReplaceTaskUseCase.Params>() {
    /**
     * Device id and user name are read once, when the use case is built, so this instance keeps
     * those values even if the settings change later.
     */
    private val sn = settingsManager.app().deviceId
    private val userName = settingsManager.session().userName

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val cell: Cell?,
    )

    class ReplaceTaskInfo(val cell: Cell, val sn: String) : BaseEntity()

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {

        logger.writeActionIfEnabled("Отправляем запрос замены задания")

        /**
         * This row is a template: each repository result is applied to a new clone of it.
         */
        val docDetails = params.docDetails
        val replaceTaskInfo = mutableListOf<DocDetails>()

        /**
         * Only the BEFORE_ART and AFTER_ART modes fill replaceTaskInfo. Any other mode sends an
         * empty list to the server, and no local rows are deleted.
         */
        when (params.doc.getSettingsByType(params.operationType).enterCellType) {
            // A missing art id or cell barcode is passed to the query as an empty string.
            EnterCellType.BEFORE_ART,
            EnterCellType.BEFORE_ART_ALWAYS,
            ->
                docDetailsRepository.getQtyAndSnByArtAndCellBeforeForReplaceTask(
                    params.doc.outID,
                    params.operationType,
                    params.docDetails.art?.id ?: "",
                    params.cell?.barcode ?: "",
                    params.docDetails.sn
                ).let { either ->
                    if (either is Either.Right) {
                        // Null entries are dropped. Each result gives one clone with the result's
                        // cell and sn, and the quantity stays as it was in params.docDetails.
                        either.b.filterNotNull().forEach { info ->
                            docDetails.clone().let {
                                it.cell = info.cell
                                it.sn = info.sn
                                replaceTaskInfo.add(it)
                            }
                        }
                    }
                    // A repository failure returns before any remote request is made.
                    if (either is Either.Left) {
                        return toLeft(either.a)
                    }
                }

            // This branch also copies the quantity from each result's cell, which the before-art
            // branch does not.
            EnterCellType.AFTER_ART -> {
                docDetailsRepository.getQtyAndSnByArtAndCellAfterForReplaceTask(
                    params.doc.outID,
                    params.operationType,
                    params.docDetails.art?.id ?: "",
                    params.cell?.barcode ?: "",
                    params.docDetails.sn
                ).let { either ->
                    if (either is Either.Right) {
                        either.b.filterNotNull().forEach { info ->
                            docDetails.clone().let {
                                it.cell = info.cell
                                it.sn = info.sn
                                it.qty = info.cell.qty
                                replaceTaskInfo.add(it)
                            }
                        }
                    }
                    if (either is Either.Left) {
                        return toLeft(either.a)
                    }
                }
            }

            else -> {}
        }

        /**
         * A null cell is sent as a default Cell(). The reply holds two layers of Either: the
         * transport result and then allEither on its body. A Left from either layer is returned.
         */
        remoteExchangeProvider.service.replaceTask(
            sn,
            userName,
            params.doc.outID,
            replaceTaskInfo,
            params.operationType,
            params.cell ?: Cell()
        ).let { either ->
            val docDetailListFromSrv = when (either) {
                is Either.Left -> return Either.Left(either.a)
                is Either.Right -> either.b.allEither.let { itEither ->
                    if (itEither is Either.Left) return Either.Left(itEither.a)
                    (itEither as Either.Right).b
                }
            }

            // Server rows are tagged with the requested operation type before they are stored.
            docDetailListFromSrv.forEach {
                it.operationType = params.operationType
            }

            // The rows that were sent are deleted one by one. These calls use
            // docInfo.operationType, not params.operationType. The first failure stops the loop.
            replaceTaskInfo.forEach {
                deleteTaskUseCase.run(
                    DocDetailDeleteTaskUseCase.Params(
                        params.doc,
                        params.docInfo,
                        params.docInfo.operationType,
                        it
                    )
                ).let { returnEither ->
                    if (returnEither is Either.Left) return toLeft(returnEither.a)
                }
            }

            // Server rows are inserted with the template's marking flag. Insertion runs only after
            // every deletion has succeeded.
            docDetailListFromSrv.forEach {
                docInsertTaskUseCase.run(
                    DocInsertTaskUseCase.Params(
                        params.doc.outID,
                        params.doc.template.markingSettings.isMarkingsDoc,
                        params.operationType,
                        it
                    )
                ).let { returnEither ->
                    if (returnEither is Either.Left) return toLeft(returnEither.a)
                }
            }
            // The result is the server's rows, not the list that was sent.
            return Either.Right(docDetailListFromSrv)
        }
    }
}
