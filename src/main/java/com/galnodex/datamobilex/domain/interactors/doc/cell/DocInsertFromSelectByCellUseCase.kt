/*
 * Places rows that were previously distributed to an outgoing user into one chosen cell. It
 * fetches the logs for the document's outgoing ids, then for each row it sets the document's
 * operation type and the cell's barcode and inserts it as a log row. When the template allows and
 * the document is online, it also sends the row to the server and marks it as sent. The first
 * failure stops the loop and is returned, and rows already inserted are not rolled back here.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase

/**
 * Each step reports through Either, and a Left from any step is passed to the caller unchanged.
 */
class DocInsertFromSelectByCellUseCase(
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailInsertLogUseCase: DocDetailInsertLogUseCase
) : UseCase<Boolean, DocInsertFromSelectByCellUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val cell: Cell
    )

    /**
     * Any exception thrown here, including one from inside commit, is wrapped as
     * SelectFromInsert.Error instead of propagating.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            val doc = params.doc
            val docInfo = params.docInfo
            val cell = params.cell
            // Получаем распределенные арты
            when (val logsResult = docDetailsRepository.getLogsOfOutUserByDocId(docInfo.getDocOutIdListIfParent(params.doc))) {
                is Either.Right -> {
                    // Only a successful fetch reaches commit; a fetch failure returns its own Left
                    // below.
                    return commit(doc, docInfo, cell, logsResult.b)
                }
                is Either.Left -> {
                    return Either.Left(logsResult.a)
                }
            }
        } catch (ex: Exception) {
            return Failure.FeatureFailure.Document.Cells.SelectFromInsert.Error(ex).toLeft()
        }
    }

    private suspend fun commit(doc: Doc, docInfo: DocInfo, cell: Cell, logs: List<DocDetails>): Either<Failure, Boolean> {
        // An empty list is reported as NoArtsToBePlaced rather than Right(true), so the caller can
        // tell that nothing was placed.
        if (logs.isEmpty()) {
            return Failure.FeatureFailure.Document.Cells.SelectFromInsert.NoArtsToBePlaced.toLeft()
        }
        // Создаем строки
        for (docDetail in logs) {
            // The fetched rows are changed in place, so both the inserted log row and the server
            // payload carry this document's operation type and the target cell barcode.
            docDetail.operationType = docInfo.operationType
            docDetail.cell.barcode = cell.barcode
            val logInsertResult = docDetailInsertLogUseCase.run(
                DocDetailInsertLogUseCase.Params(doc, docDetail, true)
            )
            when (logInsertResult) {
                is Either.Right -> {
                    // The new row id is stored on the row because updateIsSendInLogEither needs it
                    // later to mark this row as sent.
                    docDetail.rowID = logInsertResult.b
                }
                is Either.Left -> {
                    return logInsertResult.a.toLeft()
                }
            }
            // A row goes to the server only if the template enables sending and the document is
            // not offline; otherwise it stays local only.
            if (doc.template.insertSettings.isSendRowToServer && !doc.isOfflineMode) {
                val onWriteRecInsertResult = remoteExchangeProvider.service.onWriteRecInsert(
                    settingsManager.app().deviceId,
                    settingsManager.session().userName,
                    false,
                    doc.outID,
                    docDetail
                )
                when (onWriteRecInsertResult) {
                    is Either.Right -> {
                        val response = onWriteRecInsertResult.b
                        when (val responseEither = response.either) {
                            is Either.Right -> {
                                // If the server replies false, the sent flag stays unset and the
                                // loop moves on to the next row.
                                if (responseEither.b) {
                                    val updatingResult = docDetailsRepository.updateIsSendInLogEither(
                                        docInfo.operationType, docDetail.rowID, true
                                    )
                                    // The updated value is discarded; only a failure here changes
                                    // the outcome.
                                    when (updatingResult) {
                                        is Either.Right -> updatingResult.b
                                        is Either.Left -> return updatingResult.a.toLeft()
                                    }
                                }
                            }
                            is Either.Left -> return responseEither.a.toLeft()
                        }
                    }
                    is Either.Left -> {
                        return onWriteRecInsertResult.a.toLeft()
                    }
                }
            }
        }
        return true.toRight()
    }
}
