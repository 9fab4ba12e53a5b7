/*
 * Assigns a pack barcode and its attributes to each log row of the document that has no pack yet,
 * optionally sending each row to the server first. run loads those rows and hands them to
 * applyLogs. applyLogs walks them in order: sendLog decides whether the row goes online and
 * reports whether it was sent, then the pack and that sent flag are stored for the row. The first
 * failure from any step stops the loop, so rows already stored keep their new pack and later rows
 * stay untouched. The DocDetails objects are changed in place.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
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
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class ApplyPackUseCase(
    private val settingsManager: SettingsManager,
    private val markingLocator: MarkingLocator,
    private val packsRepository: PacksRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase
) : UseCase<UseCase.None, ApplyPackUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {
        // The EGAIS flag and operation type are passed through so the repository selects rows of
        // the right kind for this document.
        val logsEither = docDetailsRepository.getLogsByEmptyPackEither(
            markingLocator,
            params.docInfo.operationType,
            params.doc.outID,
            params.doc.template.isUseEgais
        )
        if (logsEither is Either.Left) {
            return logsEither.a.toLeft()
        }

        val logs = (logsEither as Either.Right).b
        return applyLogs(logs, params)
    }

    private suspend fun applyLogs(logs: List<DocDetails>, params: Params): Either<Failure, None> {
        val packBarcode = params.pack
        // A null attribute string becomes an empty one, so both the log and the stored PackEntity
        // always carry a non-null value.
        val packAttrs = params.packAttrs ?: ""

        for (log in logs) {
            // The pack is set on the row before sendLog, so a sent row already carries its new
            // pack.
            log.pack = packBarcode
            log.packAttrs = packAttrs

            val isSendEither = sendLog(log, params)
            if (isSendEither is Either.Left) {
                return isSendEither.a.toLeft()
            }

            val isSend = (isSendEither as Either.Right).b
            val newPack = PackEntity(packBarcode, packAttrs)
            // This write happens after the send attempt, so the stored flag matches that row's
            // outcome; it is false whenever sending was skipped.
            val updateEither = packsRepository.updatePackInDocLogEither(
                params.docInfo.operationType,
                newPack,
                isSend,
                log.rowID
            )
            if (updateEither is Either.Left) {
                return updateEither.a.toLeft()
            }
            // The in-memory flag changes only after the repository write succeeds.
            log.isSend = isSend
        }
        return UseCase.None.toRight()
    }

    private suspend fun sendLog(log: DocDetails, params: Params): Either<Failure, Boolean> {
        val operationType = params.docInfo.operationType
        val isExchangeOnline =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE

        // Sending is skipped, with false and no failure, when accounting exchange is not ONLINE,
        // the document's settings for this operation type do not send rows, or the document is in
        // offline mode. Any one of these is enough.
        if (!isExchangeOnline ||
            !params.doc.getSettingsByType(operationType).isSendRowToServer ||
            params.doc.isOfflineMode
        ) {
            return false.toRight()
        }

        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        // Доп поля ключевые
        val fillAttributesInLogIfNeedUseCaseParams =
            FillAttributesInLogIfNeedUseCase.Params(
                isUseAdditionalForms = params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                docId = params.doc.outID,
                log = log
            )
        // This step may fill key attributes on the log before it is sent. If it fails, the send is
        // aborted and so is the whole apply.
        val fillAttributesResult =
            fillAttributesInLogIfNeedUseCase.run(fillAttributesInLogIfNeedUseCaseParams)
        if (fillAttributesResult is Either.Left) {
            return fillAttributesResult.a.toLeft()
        }

        // Отправка
        val sendRowEither = if (operationType != OperationType.SELECT) {
            remoteExchangeProvider.service.onWriteRecInsert(
                sn = deviceId,
                userName = userName,
                useEgais = params.doc.template.isUseEgais,
                docOutId = params.doc.outID,
                docDetails = log
            )
        } else {
            remoteExchangeProvider.service.onWriteRecSelect(
                sn = deviceId,
                userName = userName,
                useEgais = params.doc.template.isUseEgais,
                docOutId = params.doc.outID,
                docDetails = log
            )
        }

        if (sendRowEither is Either.Left) {
            return sendRowEither.a.toLeft()
        }

        // getOrThrow rethrows a failed inner result as an exception rather than returning a Left.
        // A null value becomes a GetScanResult failure instead of counting as not sent.
        val isSend = (sendRowEither as Either.Right).b.getOrThrow() as Boolean?
        isSend?.let {
            return isSend.toRight()
        } ?: run {
            return Failure.FeatureFailure.CheckPack.GetScanResult().toLeft()
        }
    }

    /**
     * pack is the barcode written to every row; packAttrs may be null.
     */
    class Params(val doc: Doc, val docInfo: DocInfo, val pack: String, val packAttrs: String?)
}
