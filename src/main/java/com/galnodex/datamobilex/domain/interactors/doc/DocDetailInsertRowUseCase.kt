/*
 * Records one scanned goods row into a document and, when the exchange settings call for it, sends
 * it to the server. run first checks whether an offline document should switch back online; if so,
 * it returns NeedChangeOfflineMode before anything is written. Otherwise prepareLog changes the
 * passed DocDetails in place (quantity, unit fields, box counter, kit log id), and insertRow
 * writes the row through the marking or plain insert use case and then either stops there or sends
 * to the server. The same DocDetails, DocInfo and Doc objects from Params are changed and handed
 * back in Completed, so the caller sees the final row id and send flag.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.roundByCountDecimal
import com.galnodex.datamobilex.common.marking.FurMarking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteLeftTaskQtyUseCase

/**
 * Добавление записи строки товара в документ.
 */
class DocDetailInsertRowUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val docDetailDeleteLeftTaskQtyUseCase: DocDetailDeleteLeftTaskQtyUseCase,
    private val docDetailInsertLogUseCase: DocDetailInsertLogUseCase,
    private val docDetailInsertLogMarkingUseCase: DocDetailInsertLogMarkingUseCase,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val networkManager: NetworkManager,
    private val sendToServerNotSentRowsUseCase: DocDetailSendToServerNotSentRowsUseCase,
    private val docRemoteWriteRecUseCase: DocRemoteWriteRecUseCase,
    private val insertKitLogIfNotExistUseCase: DocInsertKitLogIfNotExistUseCase,
    private val markingLocator: MarkingLocator
) : UseCase<DocDetailInsertRowUseCase.Result, DocDetailInsertRowUseCase.Params>() {

    /**
     * isCalculateCoef controls whether qty is multiplied by the barcode coefficient in prepareLog.
     * isNeedSendToServerNotSentRows chooses between sending every unsent row and sending only this
     * row.
     */
    data class Params(
        val doc: Doc, val docInfo: DocInfo,
        val docDetails: DocDetails, val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?, val isCalculateCoef: Boolean = true,
        val isNeedSendToServerNotSentRows: Boolean = true
    )

    /**
     * NeedChangeOfflineMode means nothing was written. Completed is returned both when the row
     * succeeded and when it did not, with isSuccess telling them apart.
     */
    sealed class Result {
        data object NeedChangeOfflineMode : Result()
        class Completed(
            val isSuccess: Boolean, val docDetails: DocDetails,
            val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?,
            val doc: Doc, val docInfo: DocInfo
        ) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val barcodeArgs = params.barcodeArgs
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails
        val scanInfo = params.scanInfo
        val operationType = docInfo.operationType
        val taskSettings = doc.getSettingsByType(operationType)

        logger.writeActionIfEnabled("Документ ${doc.outID}: запись строки товара", docDetails)

        // Returning here happens before prepareLog, so when the mode must change, docDetails is
        // still unchanged.
        when (val needChangeResult = isNeedChangeOfflineMode(doc, taskSettings)) {
            is Either.Left -> return Either.Left(needChangeResult.a)
            is Either.Right -> if (needChangeResult.b) {
                return Either.Right(Result.NeedChangeOfflineMode)
            }
        }

        // Must run before insertRow, which writes the qty, log unit fields and kitLogId that this
        // step sets.
        val prepareResult = prepareLog(doc, docDetails, taskSettings, params.isCalculateCoef)
        if (prepareResult is Either.Left) {
            return Either.Left(prepareResult.a)
        }

        val resultIsRowSuccess = when (
            val insertResult = insertRow(
                doc = doc,
                docInfo = docInfo,
                docDetail = docDetails,
                docType = operationType,
                taskSettings = taskSettings,
                isNeedSendToServerNotSentRows = params.isNeedSendToServerNotSentRows
            )
        ) {
            is Either.Left -> return Either.Left(insertResult.a)
            is Either.Right -> insertResult.b
        }

        // Runs only for a successful row; its Either result is dropped, so a failed deletion still
        // yields Completed.
        if (resultIsRowSuccess) {
            // Результат удаления остатка по заданию на итог не влияет
            checkDeleteLeftTaskQtyIfNeed(
                doc = doc,
                docDetail = docDetails,
                docType = operationType
            )
        }

        return Either.Right(
            Result.Completed(
                isSuccess = resultIsRowSuccess,
                doc = doc,
                docInfo = docInfo,
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        )
    }

    /**
     * Проверка, нужно ли менять оффлайн-режим: документ в оффлайне, строки отправляются
     * на сервер при онлайн-обмене, режим активации "диалог" или "авто" и соединение с сервером есть
     */
    private suspend fun isNeedChangeOfflineMode(
        doc: Doc, taskSettings: DocTaskSettings
    ): Either<Failure, Boolean> {

        val isOfflineMode = doc.isOfflineMode
        // Rows go to the server either because the task setting says so or because the template is
        // a multi-document.
        val isSendRowsToConnection = taskSettings.isSendRowToServer || doc.template.isMultiDoc

        val connectionType = settingsManager.exchange().accounting.online.offlineModeActivationType
        // Both DIALOG and AUTO activation types count; any other type never triggers a mode
        // change.
        val isChangeModeInDialog = connectionType == OfflineModeActivationType.DIALOG || connectionType == OfflineModeActivationType.AUTO
        val isAccountingOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE

        // All four conditions must hold before the network is probed, so no remote call is made
        // otherwise.
        return if (isOfflineMode && isSendRowsToConnection && isAccountingOnline && isChangeModeInDialog) {
            isConnectionSuccess().toRight()
        } else {
            false.toRight()
        }
    }

    /**
     * Расчет количества при необходимости, добавление параметров к лог полю для записи в БД
     * (id/name ед.изм, коэффициент, инкремент количества в коробке) и запись комплекта
     */
    private suspend fun prepareLog(
        doc: Doc,
        docDetails: DocDetails,
        taskSettings: DocTaskSettings,
        isCalculateCoef: Boolean
    ): Either<Failure, None> {
        // A zero coefficient is skipped so qty is not zeroed. Example: qty 2 and coef 6 give 12,
        // rounded to the configured number of decimals.
        if (docDetails.barcode.coef != 0F && isCalculateCoef) {
            docDetails.qty = (docDetails.qty * docDetails.barcode.coef).roundByCountDecimal(settingsManager.docs().countDecimalSymbolsInQty)
        }

        // A zero coef is treated as 1, so unitQty is never divided by zero. With qty 12 and coef
        // 6, unitQty is 2, the count in barcode units.
        val coef = if (docDetails.barcode.coef == 0F) 1F else docDetails.barcode.coef
        docDetails.log.unitId = docDetails.barcode.unitId
        docDetails.log.unitName = docDetails.barcode.name
        docDetails.log.unitCoef = coef
        docDetails.log.unitQty = docDetails.qty / coef
        // Goes up by one per inserted row, whatever the qty.
        docDetails.qtyInBox++

        if (taskSettings.useKitMode == DocUseKitMode.ENABLED) {
            // Only rows carrying a kit in kit-enabled mode get a kit log. A failed kit insert is
            // ignored and kitLogId keeps its previous value.
            docDetails.log.kit?.let { kit ->
                val kitResult = insertKitLogIfNotExistUseCase.run(
                    DocInsertKitLogIfNotExistUseCase.Params(
                        doc.template.markingSettings.isMarkingsDoc,
                        kit
                    )
                )
                if (kitResult is Either.Right) {
                    docDetails.kitLogId = kitResult.b.toLong()
                }
            }
        }

        return None.toRight()
    }

    /**
     * Запись строки товара в бд и/или отправка на сервер в зависимости
     * от настроек документа
     */
    private suspend fun insertRow(
        doc: Doc,
        docInfo: DocInfo,
        docDetail: DocDetails,
        docType: OperationType,
        taskSettings: DocTaskSettings,
        isNeedSendToServerNotSentRows: Boolean
    ): Either<Failure, Boolean> {
        // The next row id is the last id in the log for this operation type plus one. It is set
        // before the insert and later replaced by the id that insertLog returns.
        val lastLogId = docDetailsRepository.getLastRowIdInLog(docType).toInt()
        docDetail.rowID = lastLogId + 1
        docDetail.userName = settingsManager.session().userName
        docDetail.operationType = docType

        val isRowSuccess = when (val insertResult = insertLog(doc = doc, docDetails = docDetail, docInfo = docInfo)) {
            is Either.Left -> return Either.Left(insertResult.a)
            is Either.Right -> {
                docDetail.rowID = insertResult.b
                // Success means a positive id. A zero or negative id gives false but is not
                // treated as a failure.
                insertResult.b > 0
            }
        }

        val isOfflineMode = doc.isOfflineMode
        val isSendRowsToConnection = taskSettings.isSendRowToServer || doc.template.isMultiDoc
        val isAccountingOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isSendLogToServer = isAccountingOnline && isSendRowsToConnection

        // Offline documents, non-online accounting, and templates that do not send rows all end
        // here, with the row stored only locally.
        if (isOfflineMode || !isSendLogToServer) {
            return isRowSuccess.toRight()
        }

        return if (isNeedSendToServerNotSentRows) {
            sendToServerNotSentRows(docDetail, doc = doc, docInfo = docInfo)
        } else {
            sendRowToServer(docDetail, doc, docInfo)
        }
    }

    /**
     * Отправка всех несинхронизированных строк на сервер
     */
    private suspend fun sendToServerNotSentRows(docDetail: DocDetails, doc: Doc, docInfo: DocInfo): Either<Failure, Boolean> {
        // The Boolean reports whether the unsent rows were sent. It is copied into
        // docDetail.isSend, which the single-row path does not set.
        return when (val sendResult = sendToServerNotSentRowsUseCase.run(DocDetailSendToServerNotSentRowsUseCase.Params(doc, docInfo))) {
            is Either.Left -> Either.Left(sendResult.a)
            is Either.Right -> {
                val isSend = sendResult.b
                docDetail.isSend = isSend
                Either.Right(isSend)
            }
        }
    }

    /**
     * Отправка только переданной строки
     */
    private suspend fun sendRowToServer(docDetail: DocDetails, doc: Doc, docInfo: DocInfo): Either<Failure, Boolean> {
        // Attributes are attached only when additional forms are in use. They become null when the
        // lookup fails.
        if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
            docDetail.attributes = getLogAttributes(doc, docDetail)?.toMutableMap()
        }

        // The remote use case's Either is returned as is, so its Boolean becomes the row's success
        // flag.
        return docRemoteWriteRecUseCase.run(
            DocRemoteWriteRecUseCase.Params(doc, docInfo, docDetail)
        )
    }

    /**
     * Запрос атрибутов строки, которые были заполнены пользователем
     */
    private fun getLogAttributes(doc: Doc, docDetail: DocDetails): Map<DocFormAttributeNumber, DocFormAttributeEntity>? {
        // Looks up by document outID and the current rowID, which by now holds the id returned by
        // insertLog.
        val logAttr = docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(doc.outID, docDetail.rowID)
        // A failed lookup or a null value returns null. A result with no filled attributes returns
        // an empty map.
        val result = logAttr.getOrElse(null) ?: return null
        val filteredMap: MutableMap<DocFormAttributeNumber, DocFormAttributeEntity> = mutableMapOf()

        for ((number, entity) in result) {
            // Only attributes the user actually filled in are sent.
            if (entity.isFilled()) {
                filteredMap[number] = entity
            }
        }

        return filteredMap
    }

    /**
     * Выбор use case и запись строки товара в бд, запись доп. полей
     * и очистка шаблонов доп. полей строки
     */
    private suspend fun insertLog(
        doc: Doc, docDetails: DocDetails, docInfo: DocInfo
    ): Either<Failure, Int> {
        // Lazy, so the raw barcode is parsed only when the document uses markings and the GTIN is
        // empty; the && and || short-circuits skip it otherwise.
        val furMarking by lazy {
            markingLocator.getMarkingInstanceByBarcode(docDetails.kiz.rawBarcode, "")
        }

        val insertResult =
            if (doc.template.markingSettings.isMarkingsDoc && (docDetails.kiz.gtin.isNotEmpty() || furMarking is FurMarking)) {
                docDetailInsertLogMarkingUseCase.run(
                    DocDetailInsertLogMarkingUseCase.Params(doc, docDetails, false)
                )
            } else {
                docDetailInsertLogUseCase.run(
                    DocDetailInsertLogUseCase.Params(doc, docDetails, false)
                )
            }

        // On failure this returns before attributes are written or cleared, so the user's
        // attribute input stays in docInfo.
        val docLogId = when (insertResult) {
            is Either.Left -> return Either.Left(insertResult.a)
            is Either.Right -> insertResult.b.toInt()
        }

        // Вставка значений доп. полей, если они есть
        docInfo.docFormLogAttributesMap?.let {
            // Runs before run reassigns rowID, so attributes are stamped with the rowID docDetails
            // holds at this moment.
            insertLogAttributes(logAttributes = it, doc = doc, docLog = docDetails)
        }

        // Очистка доп. полей строки, если шаг не повторяемый
        if (docInfo.step?.isRepeatable != true) {
            docInfo.clearDocRowLogAttributes()
        }

        return docLogId.toRight()
    }

    /**
     * Запись значений доп. полей из пользовательского ввода
     */
    private fun insertLogAttributes(
        logAttributes: Map<DocFormAttributeNumber, DocFormLogAttributeEntity>,
        doc: Doc,
        docLog: DocDetails
    ) {
        // Every attribute gets the document outID and row id before an update-or-insert, so a
        // repeated call overwrites instead of duplicating, as far as the repository upserts.
        logAttributes.forEach { (_, attr) ->
            attr.docId = doc.outID
            attr.logId = docLog.rowID
            docFormRowAttributesRepository.updateOrInsertLogAttribute(attr)
        }
    }

    /**
     * Удаление оставшегося количества по заданию, если это включено в шаблоне
     * и отсканировано меньше, чем по заданию
     */
    private suspend fun checkDeleteLeftTaskQtyIfNeed(
        doc: Doc, docDetail: DocDetails, docType: OperationType
    ): Either<Failure, None> {
        val art = docDetail.art
        // Rows without an article, or templates that do not delete leftovers, skip the check and
        // succeed.
        if (art == null || doc.template.isDeleteLeftTaskQty.not()) {
            return None.toRight()
        }

        // Scanned quantity of this article, narrowed by the row's serial number and cell barcode.
        val scannedArtQty = docDetailsRepository.getQtyArtInLogByParams(
            docType, doc.outID, art.id,
            docDetail.sn, docDetail.cell.barcode,
            true, true
        )

        // Example: taskQty 10 with 10 scanned does nothing, while 7 scanned goes on to delete the
        // remaining task quantity.
        if (docDetail.taskQty <= scannedArtQty) {
            return None.toRight()
        }

        return when (
            val deleteResult = docDetailDeleteLeftTaskQtyUseCase.run(
                DocDetailDeleteLeftTaskQtyUseCase.Params(doc, docType, docDetail)
            )
        ) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> Either.Right(None)
        }
    }

    /**
     * Returns false when there is no network without calling the server. Any Left from
     * checkConnection also counts as no connection.
     */
    private suspend fun isConnectionSuccess(): Boolean {
        return if (!networkManager.isNetworkConnected()) {
            false
        } else {
            val result = remoteExchangeProvider.service.checkConnection()
            if (result is Either.Right) {
                result.b.isSuccess
            } else {
                false
            }
        }
    }
}
