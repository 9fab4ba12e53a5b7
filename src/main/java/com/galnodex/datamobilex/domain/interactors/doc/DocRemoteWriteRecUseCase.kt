/*
 * Sends one document row to the remote service, then brings the local log in line with the answer.
 * The row's attributes are first filled into the log. The row is then sent by the select or insert
 * call chosen by the operation type. A plain success marks the row sent in the log, while a
 * handled remote error deletes its log row and is passed back to the caller.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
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
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class DocRemoteWriteRecUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager,
    private val logger: Logger,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
) : UseCase<Boolean, DocRemoteWriteRecUseCase.Params>() {

    /**
     * Input for run: the document, its info carrying the operation type, and the row to send.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails
    )

    data class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Returns Right(true) only when the service answered true and the log row was marked sent, and
     * Right(false) when it answered false. Any failure returns Left, including a handled error,
     * which comes back after its log row is deleted.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails

        val operationType: OperationType = docInfo.operationType

        /**
         * Captured before any call so that, once the row counts as sent, the id is set back to
         * this value after the remote exchange.
         */
        val outID: String = docDetails.egaisArt.id
        val isUseEgais = doc.template.isUseEgais
        var isSend = false
        var needToDeleteLog = false
        var handledError: Failure? = null

        /**
         * Any exception thrown here is printed and returned as a failure, so the row stays unsent
         * and the local steps below do not run.
         */
        try {

            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            // Заполняем атрибуты в LOG, если их ещё нет
            val fillAttributesInLogIfNeedResult =
                fillAttributesInLogIfNeedUseCase.run(
                    FillAttributesInLogIfNeedUseCase.Params(
                        params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                        doc.outID,
                        docDetails,
                    )
                )

            // Stops before any network call if the attribute step fails, so nothing is sent and
            // the log is not touched.
            if (fillAttributesInLogIfNeedResult is Either.Left) {
                return (fillAttributesInLogIfNeedResult.a as Failure).toLeft()
            }

            // Отправляем
            val result: Either<Failure, EntityRemoteResponse<Boolean>> =
                when (operationType) {
                    // Only SELECT uses the select endpoint; every other operation type goes
                    // through insert.
                    OperationType.SELECT -> {
                        remoteExchangeProvider.service.onWriteRecSelect(
                            deviceId, userName, isUseEgais, doc.outID, docDetails
                        )
                    }

                    else -> {
                        remoteExchangeProvider.service.onWriteRecInsert(
                            deviceId, userName, isUseEgais, doc.outID, docDetails
                        )
                    }
                }

            // Flattens two layers of failure: a transport Left stays as it is, while a Right
            // yields the Either carried inside the response.
            val writeResult = when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> result.b.either
            }

            if (writeResult is Either.Left) {
                val failure = writeResult.a as Failure
                isSend = false
                // A handled error counts as sent for the steps below, but its log entry is deleted
                // rather than marked, and the error is returned at the end.
                if (failure !is Failure.MainFailure.RemoteFailure.HandledError) {
                    return failure.toLeft()
                }
                isSend = true
                needToDeleteLog = true
                handledError = failure
            }
            // The service's Boolean decides what happens next: false skips every local step below
            // and run returns Right(false).
            if (writeResult is Either.Right) {
                isSend = writeResult.b as Boolean
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.MainFailure.UnknownFailure(e).toLeft()
        }

        // После отправки
        if (isSend) docDetails.egaisArt.id = outID
        if (needToDeleteLog) {
            docDetailsRepository.deleteLogByRowId(docDetails.rowID, operationType)
        }
        /**
         * For example, Right(true) from the service gives isSend true and needToDeleteLog false,
         * so the sent flag is written to the log here.
         */
        if (isSend && !needToDeleteLog) {
            try {
                docDetails.isSend = true
                docDetailsRepository.updateIsSendInLog(
                    operationType,
                    docDetails.rowID,
                    docDetails.isSend
                )
            } catch (e: Exception) {
                // Retries once after a one-second pause; an exception from the retry is not caught
                // and leaves run.
                logger.writeActionIfEnabled(
                    "В 1С записали, а в локальную базу не смогли\n" +
                            "ждём секунду и пытаемся снова ${e.message ?: ""}"
                )
                Thread.sleep(1000)
                docDetails.isSend = true
                docDetailsRepository.updateIsSendInLog(
                    operationType,
                    docDetails.rowID,
                    docDetails.isSend
                )
            }
        }

        /**
         * Reached after the log deletion, so the caller gets the handled error only once the local
         * cleanup is done.
         */
        if (handledError != null) return handledError!!.toLeft()

        return (isSend && !needToDeleteLog).toRight()
    }
}
