/*
 * Uploads a document's rows that are stored locally as not yet sent, one row at a time, and
 * reports how many the server accepted. run asks DocDetailsRepository for the pending rows and
 * runs FillAttributesInLogIfNeedUseCase on each. It then passes the row to remoteOnWriteRec, which
 * picks the select or insert service call by operation type and marks the row as sent in the local
 * log when the server answers true. The first Left from any step stops the loop and becomes the
 * result, and exceptions thrown inside the loop become a SyncNotSendRows failure.
 */
package com.galnodex.datamobilex.domain.interactors

import android.database.sqlite.SQLiteException

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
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
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class SyncDocNotSendRowsUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val markingLocator: MarkingLocator,
    private val logger: Logger,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
) : UseCase<SyncDocNotSendRowsUseCase.Result, SyncDocNotSendRowsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val operationType = params.docInfo.operationType

        // Incremented only after a row's write returns Right(true). When a Left ends the loop
        // early, the Left replaces the Result, so rows already sent by then are not reported in
        // any count.
        var isSentRowsCount = 0

        val notSentRowsEither =
            docDetailsRepository
                .getNotSentRowsEither(
                    markingLocator = markingLocator,
                    docOutId = doc.outID,
                    typeTask = operationType,
                    isEgais = doc.template.isUseEgais
                )
        // A repository failure ends the call before any row is sent.
        if (notSentRowsEither is Either.Left) {
            return notSentRowsEither.a.toLeft()
        }

        // After the Left check above, the value can only be Right.
        val notSentRows = (notSentRowsEither as Either.Right).b

        try {
            notSentRows.forEach {
                // Attributes are filled for each row just before its upload. A Left here stops the
                // loop, while rows handled earlier stay sent and marked.
                val addAttributesToLogParams = FillAttributesInLogIfNeedUseCase.Params(
                    isUseAdditionalForms = params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                    docId = doc.outID,
                    it
                )
                val fillAttributesInLogEither = fillAttributesInLogIfNeedUseCase.run(addAttributesToLogParams)
                if (fillAttributesInLogEither is Either.Left) {
                    return fillAttributesInLogEither.a.toLeft()
                }

                val isEgaisDocument = doc.template.isUseEgais
                val onWriteRecEither =
                    remoteOnWriteRec(
                        entity = it,
                        operationType = operationType,
                        isEgaisDocument = isEgaisDocument,
                        doc = doc
                    )
                if (onWriteRecEither is Either.Left) {
                    return onWriteRecEither.a.toLeft()
                }
                // Counts only rows whose write returned Right with true; a false reply from the
                // server leaves the row unsent and uncounted.
                if ((onWriteRecEither as Either.Right).b) {
                    isSentRowsCount += 1
                }
            }
            // wasNotSendCount is the number of rows fetched. Any Left returns early; uploadedCount
            // is below that number when the server declined some rows, for example 3 and 5.
            return Result(
                uploadedCount = isSentRowsCount,
                wasNotSendCount = notSentRows.size
            ).toRight()
        } catch (e: Exception) {
            // Catches the RemoteException that remoteOnWriteRec rethrows after deleting the row's
            // log entry, plus any other exception from the loop, and wraps it. Rows processed
            // before the exception keep their sent state.
            e.printStackTrace()
            return Failure.FeatureFailure.Document.SyncNotSendRows(e).toLeft()
        }
    }

    /**
     * On a true reply it returns the repository's update result. On a false reply it returns
     * Right(false), and a transport or response Left is passed on. A SQLiteException leads to one
     * delayed retry of the update.
     */
    private suspend fun remoteOnWriteRec(
        entity: DocDetails,
        operationType: OperationType,
        isEgaisDocument: Boolean,
        doc: Doc
    ): Either<Failure, Boolean> {
        // Saved before the remote call and written back after a true reply, after a
        // RemoteException and before the retry. A Left or false reply leaves entity.egaisArt.id as
        // the service call left it.
        val egaisArtId = entity.egaisArt.id
        try {
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            // SELECT goes to onWriteRecSelect, and every other operation type goes to
            // onWriteRecInsert with the same arguments.
            val onWriteRecEither =
                if (operationType == OperationType.SELECT) {
                    remoteExchangeProvider.service.onWriteRecSelect(
                        sn = deviceId,
                        userName = userName,
                        useEgais = isEgaisDocument,
                        docOutId = doc.outID,
                        docDetails = entity
                    )
                } else {
                    remoteExchangeProvider.service.onWriteRecInsert(
                        sn = deviceId,
                        userName = userName,
                        useEgais = isEgaisDocument,
                        docOutId = doc.outID,
                        docDetails = entity
                    )
                }

            // Flattens two layers: a transport Left passes through, otherwise the response body's
            // own either decides the result.
            val response: Either<Failure, Boolean> =
                when (onWriteRecEither) {
                    is Either.Left -> onWriteRecEither.a.toLeft()
                    is Either.Right -> onWriteRecEither.b.either
                }

            return when (response) {
                is Either.Left -> response.a.toLeft()
                is Either.Right -> {
                    response.b.let { record ->
                        if (record) {
                            entity.egaisArt.id = egaisArtId
                            val updateIsSendInLogByRowIDEither =
                                docDetailsRepository
                                    .updateIsSendInLogEither(
                                        operationType = operationType,
                                        rowId = entity.rowID,
                                        isSend = true
                                    )
                            /**
                             * Returned as is, so a local update that reports Left after a
                             * successful upload becomes this method's Left. Only a thrown
                             * SQLiteException reaches the retry path below.
                             */
                            updateIsSendInLogByRowIDEither
                        } else {
                            record.toRight()
                        }
                    }
                }
            }
        } catch (e: RemoteException) {
            // The row's log entry is deleted. If deletion fails its Left is returned, otherwise
            // the exception is rethrown for run to wrap.
            entity.egaisArt.id = egaisArtId
            val deleteByRowIdEither =
                docDetailsRepository.deleteLogByRowIdEither(
                    rowId = entity.rowID,
                    typeTask = operationType
                )
            if (deleteByRowIdEither is Either.Left) {
                return deleteByRowIdEither.a.toLeft()
            } else {
                throw e
            }
        } catch (e: SQLiteException) {
            // The row reached the server but the local update failed; retried below
        }
        // Reached only through the SQLiteException handler, which catches that exception from any
        // call in the try block, including the settings reads before the upload. The update is
        // retried once after a one-second Thread.sleep that blocks the current thread.
        entity.egaisArt.id = egaisArtId
        logger.writeActionIfEnabled("В 1С записали, а в локальную базу не смогли, ждём секунду и пытаемся снова")
        Thread.sleep(1000)
        val updateIsSendInLogByRowIDEither =
            docDetailsRepository
                .updateIsSendInLogEither(
                    operationType = operationType,
                    rowId = entity.rowID,
                    isSend = true
                )
        if (updateIsSendInLogByRowIDEither is Either.Left) {
            return updateIsSendInLogByRowIDEither.a.toLeft()
        }
        return true.toRight()
    }

    /**
     * run reads only doc and docInfo.operationType from docInfo.
     */
    data class Params(val doc: Doc, val docInfo: DocInfo)

    data class Result(val uploadedCount: Int, val wasNotSendCount: Int)
}
