/*
 * Copies the document's tare log rows into a chosen cell and tare, logs each one locally, and
 * optionally sends it to the server. run loads the rows for the document's outID and hands them to
 * commit. commit handles the rows one at a time: it changes the row, inserts a log through
 * DocDetailInsertLogUseCase, and then may call the remote service and mark the log as sent. The
 * first Left from any step stops the whole operation. Rows handled before that point stay logged
 * or sent.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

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

/** Записывает позиции тары документа в выбранную ячейку и тару, при необходимости отправляя каждую строку на сервер */
class DocInsertFromSelectByTareUseCase(
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailInsertLogUseCase: DocDetailInsertLogUseCase
) : UseCase<Boolean, DocInsertFromSelectByTareUseCase.Params>() {

    /**
     * Only the barcodes of cell and tare are used; each one is copied onto every row.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val cell: Cell,
        val tare: Cell
    )

    override
    suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo = params.docInfo
        val cell = params.cell
        val tare = params.tare
        return try {
            // Rows are looked up by the document's outID. A Left from the repository is returned
            // unchanged.
            val docDetailsSrc = docDetailsRepository.getTareLogsOfOutUserByDocId(doc.outID)
            when (docDetailsSrc) {
                is Either.Left -> Either.Left(docDetailsSrc.a)

                is Either.Right -> {
                    commit(
                        doc = doc,
                        docInfo = docInfo,
                        cell = cell,
                        tare = tare,
                        details = docDetailsSrc.b
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from loading, logging or the remote call becomes this Cells failure
            // instead of being rethrown.
            Failure.FeatureFailure.Document.Cells.SelectFromInsert.Error(e).toLeft()
        }
    }

    private suspend fun commit(
        doc: Doc,
        docInfo: DocInfo,
        cell: Cell,
        tare: Cell,
        details: List<DocDetails>
    ): Either<Failure, Boolean> {
        // With no rows, nothing is logged or sent, and the caller gets NoArtsToBePlaced.
        if (details.isEmpty()) {
            return Failure.FeatureFailure.Document.Tare.SelectFromInsert.NoArtsToBePlaced
                .toLeft()
        }
        // Each row is changed in place before logging, so the stored log and the remote payload
        // both carry the new operation type and barcodes.
        details.forEach { art ->
            art.operationType = docInfo.operationType
            art.cell.barcode = cell.barcode
            art.tare.barcode = tare.barcode
            val insLogResult = docDetailInsertLogUseCase.run(
                DocDetailInsertLogUseCase.Params(
                    doc, art, true
                )
            )
            // The Right value from the log insert is converted with toInt and saved as rowID. The
            // sent-flag update below depends on that rowID.
            when (insLogResult) {
                is Either.Left -> return insLogResult.a.toLeft()

                is Either.Right -> insLogResult.b
                    .toInt()
                    .also { art.rowID = it }
            }

            // Both conditions must hold for a row to be sent: the template setting is on and the
            // document is not offline. Otherwise rows are only logged.
            if (doc.template.insertSettings.isSendRowToServer && !doc.isOfflineMode) {
                val writeOffResult = remoteExchangeProvider.service.onWriteRecInsert(
                    settingsManager.app().deviceId,
                    settingsManager.session().userName,
                    false,
                    doc.outID,
                    art
                )
                // The outer Either is the call result and the inner either is the server's answer.
                // A Left from either one stops the loop.
                when (writeOffResult) {
                    is Either.Left -> return writeOffResult.a.toLeft()

                    is Either.Right -> when (val result = writeOffResult.b.either) {
                        is Either.Left -> return result.a.toLeft()

                        is Either.Right -> when (result.b) {
                            // Only a true answer marks the log row as sent. A false answer leaves
                            // it unsent and moves on to the next row.
                            true -> docDetailsRepository
                                .updateIsSendInLogEither(
                                    docInfo.operationType, art.rowID, true
                                )
                                .let {
                                    when (it) {
                                        is Either.Left -> return it.a.toLeft()
                                        else -> Unit
                                    }
                                }

                            else -> Unit
                        }
                    }
                }
            }
        }
        // Reached only after every row was logged, and sent wherever sending applied.
        return true.toRight()
    }
}
