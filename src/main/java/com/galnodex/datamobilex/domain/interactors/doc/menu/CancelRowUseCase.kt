/*
 * Cancels scanned log rows of a document. run gets the candidate rows from
 * getLogRowsForCancelling, then for each one loads its related rows by scan counter, negates their
 * quantities, and either sends them to the server through onRequestCancelRow or flags them deleted
 * locally. Rows are changed in place: quantity sign, deletedReferenceId and rowID. Each processed
 * row's attributes are removed at the end of its step. Any failing step returns its Failure at
 * once, so rows handled before it stay cancelled.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.helpers.Constants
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
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

/**
 * Errors come back as Either.Left rather than as thrown exceptions, and exceptions from the remote
 * step are wrapped in UnknownFailure.
 */
class CancelRowUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
    private val markingLocator: MarkingLocator
) : UseCase<UseCase.None, CancelRowUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {

        // Settings are read for the task type in Params, not for each row's own operation type, so
        // isSendRowToServer below has the same value for every row.
        val docSettings = params.doc.getSettingsByType(params.currentTypeTask)
        val isEgaisDoc = params.doc.template.isUseEgais

        // An empty list here skips the loop and ends in success, with nothing cancelled.
        val logListGetResult = getLogRowsForCancelling(params)

        return when (logListGetResult) {
            is Either.Left -> return logListGetResult.a.toLeft()
            is Either.Right -> {
                // Each top-level row is handled in turn. A row owned by OUT_USER or created on the
                // server stops the loop with a failure, and rows cancelled in earlier iterations
                // are not rolled back.
                for (firstLog in logListGetResult.b) {
                    val docOutId = firstLog.docId

                    if (firstLog.userName == Constants.OUT_USER)
                        return Failure.FeatureFailure.Document.CancelRow.GetScanResult.toLeft()

                    // Нет возможности отменить строку сформированную на сервере
                    if (firstLog.logRowSource == LogRowSource.FROM_SERVER)
                        return Failure.FeatureFailure.Document.CancelRow.CantCancelRowFromServer.toLeft()


                    // Строку с нулевым количеством просто удаляем
                    if (firstLog.qty == 0f) {
                        // A zero-quantity row is deleted under currentTypeTask and the method
                        // returns right away, so later rows in the top-level list are not
                        // processed. The check is an exact float comparison.
                        val result = docDetailsRepository.deleteLogByRowIdEither(
                            firstLog.rowID,
                            params.currentTypeTask
                        )
                        when (result) {
                            is Either.Left -> return Either.Left(result.a)
                            is Either.Right -> return Either.Right(UseCase.None)
                        }
                    }

                    // When the row carries no operation type, the task type is used instead. For
                    // example, a row with a null operationType during an INSERT task looks up its
                    // related rows as INSERT.
                    val operationTypeForRemove = firstLog.operationType ?: params.currentTypeTask

                    val logListToRemoveResult =
                        docDetailsRepository.getLogRowsByScanCounterForCancellingEither(
                            markingLocator,
                            firstLog,
                            operationTypeForRemove,
                            isEgaisDoc
                        )

                    when (logListToRemoveResult) {
                        is Either.Left -> return logListToRemoveResult.a.toLeft()
                        is Either.Right -> {
                            // Rows that are also in the top-level list are dropped unless they
                            // equal firstLog, because they get their own loop iteration. For
                            // example, with top-level [A, B] and related rows [A, B, C] for A,
                            // only A and C are cancelled in this pass.
                            val logListToRemove = logListToRemoveResult.b.filter { es ->
                                // Исключаем из коллекции возможность удаления выбранной уже для удаления строки
                                !(logListGetResult.b.contains(es) && es != firstLog)
                            }

                            for (es in logListToRemove) {
                                es.qty = -es.qty // Переворачиваем кол-во
                                // qtyInPack is negated only when it is present; a null value stays
                                // null.
                                es.qtyInPack?.let {
                                    es.qtyInPack = -it
                                }
                                // This keeps the row's id as it was before onRequestCancelRow
                                // replaces rowID.
                                es.deletedReferenceId = es.rowID

                                // Если обмен ONLINE и строку нужно отправить на сервер
                                if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && (docSettings.isSendRowToServer || params.doc.template.isMultiDoc) && !params.doc.isOfflineMode) {
                                    // Для документов без ЕГАИС очищаем идентификатор ЕГАИС-артикула
                                    if (!params.doc.template.isUseEgais)
                                        es.egaisArt.id = ""

                                    // Заполнение атрибут если нужно
                                    val fillAttributesResult = fillAttributesInLogIfNeedUseCase.run(
                                        FillAttributesInLogIfNeedUseCase.Params(
                                            params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                                            docOutId,
                                            es
                                        )
                                    )

                                    // Attributes are filled before any request is made, so a
                                    // failure here returns without the row being marked deleted or
                                    // sent.
                                    when (fillAttributesResult) {
                                        is Either.Left -> return fillAttributesResult.a.toLeft()
                                        is Either.Right -> {
                                            try {
                                                // onRequestCancelRow flags the row deleted and
                                                // reassigns es.rowID before sending. Every later use
                                                // of es.rowID in this iteration, including the
                                                // isSend update and attribute removal, therefore
                                                // refers to the reassigned id.
                                                val cancelRowResult = onRequestCancelRow(
                                                    es,
                                                    isEgaisDoc,
                                                    docOutId
                                                )

                                                when (cancelRowResult) {
                                                    is Either.Left -> {
                                                        // For a handled server error, the row with
                                                        // firstLog.rowID is deleted under es.operationType,
                                                        // and this is skipped when that type is null. The
                                                        // deletion result is not checked, and the original
                                                        // failure is still returned.
                                                        if (cancelRowResult.a is Failure.MainFailure.RemoteFailure.HandledError) {
                                                            // При обработанной ошибке сервера удаляем строку лога
                                                            es.operationType?.let {
                                                                docDetailsRepository.deleteLogByRowIdEither(
                                                                    firstLog.rowID,
                                                                    it
                                                                )
                                                            }
                                                        }

                                                        return cancelRowResult.a.toLeft()
                                                    }
                                                    is Either.Right -> {
                                                        // The response carries its own Either. Left is a
                                                        // failure inside the response, and Right is the
                                                        // server's boolean verdict for this row.
                                                        when (val entity =
                                                            cancelRowResult.b.either) {
                                                            is Either.Left -> return entity.a.toLeft()
                                                            is Either.Right -> {
                                                                // Если сервер РАЗРЕШИЛ то помечаем строки что они уже отправлены!
                                                                if (entity.b) {
                                                                    // Only a true verdict marks the row as sent. A false
                                                                    // verdict returns ServerRejectedRow with the article
                                                                    // name and the already negated quantity; for
                                                                    // example, a row scanned with qty 2 is reported as
                                                                    // "name (-2.0)".
                                                                    val changeIsSendInLogResult =
                                                                        docDetailsRepository.updateIsSendInLogEither(
                                                                            es.operationType,
                                                                            es.rowID,
                                                                            isSend = true
                                                                        )

                                                                    when (changeIsSendInLogResult) {
                                                                        is Either.Left -> return changeIsSendInLogResult.a.toLeft()
                                                                        is Either.Right -> {
                                                                        }
                                                                    }
                                                                } else
                                                                // Если сервер ЗАПРЕТИЛ то выходим с сообщением
                                                                    return Failure.FeatureFailure.Document.CancelRow.ServerRejectedRow(
                                                                        "${es.art?.name ?: ""} (" + es.qty + ")"
                                                                    ).toLeft()
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (ex: Exception) {
                                                // Only thrown exceptions reach here. Failures
                                                // returned as Left above leave through their own
                                                // return statements.
                                                return Failure.MainFailure.UnknownFailure(ex)
                                                    .toLeft()
                                            }
                                        }
                                    }
                                }
                                // Если обмен ONLINE или OFFLINE но строку НЕ нужно отправлять на сервер!
                                else {
                                    // In this branch the row is only flagged in the database and
                                    // nothing is sent. es.rowID is still the original id, so the
                                    // attribute removal after this branch uses that id.
                                    val rowsAffected =
                                        docDetailsRepository.setLogRowAsDeletedEither(es.rowID, false)
                                    when (rowsAffected) {
                                        is Either.Left -> return rowsAffected.a.toLeft()
                                        is Either.Right -> {
                                        }
                                    }
                                }

                                // Удаление атрибутов
                                docFormRowAttributesRepository.removeLogAttributesByLogId(
                                    docOutId,
                                    es.rowID
                                )
                            }
                        }
                    }
                }
                // Reached only when every top-level row finished without an early return.
                return UseCase.None.toRight()
            }
        }
    }

    /**
     * Chooses between two repository queries and decides which operation type and limit apply to
     * the search.
     */
    private fun getLogRowsForCancelling(params: Params): Either<Failure, List<DocDetails>> {

        val useOperation = params.doc.template.insertSettings.isUseOperation
        val useSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask

        val isEgaisDoc = params.doc.template.isUseEgais

        // При использовании операций и выборе лога как задания на укладку
        // тип операции не учитывается
        var operationTypeForCancel: OperationType? = params.currentTypeTask
        // With both options on, rows of any operation type qualify and the limit is dropped. For
        // example, with useOperation and useSelectLogAsInsertTask both true,
        // operationTypeForCancel is null and limit is 0, even when params.limit is 5.
        if (useOperation && useSelectLogAsInsertTask)
            operationTypeForCancel = null

        val limit: Int

        // Если есть операция то ограничиваем список
        if (operationTypeForCancel != null) {
            // limit is only ever set from params.limit here; the null-operation case gets 0.
            limit = params.limit
        } else
            limit = 0

        // The full-barcode query is given neither boxOrPalletBarcode, needCheckPalletArt nor
        // limit. Those take effect only in the other branch.
        return if (params.fullBarcode != null)
            docDetailsRepository.getLogRowsForCancellingByBarcodePdf(
                markingLocator,
                operationTypeForCancel,
                params.docOutIdList,
                isMultiDoc = params.doc.template.isMultiDoc,
                params.fullBarcode,
                isEgaisDoc
            )
        else
            docDetailsRepository.getLogRowsForCancellingEither(
                markingLocator,
                operationTypeForCancel,
                params.docOutIdList,
                params.boxOrPalletBarcode,
                params.needCheckPalletArt,
                isMultiDoc = params.doc.template.isMultiDoc,
                limit,
                isEgaisDoc
            )
    }

    /**
     * Flags the row deleted locally, switches it to the id returned for its deleted reference, and
     * sends it with the endpoint that matches its operation type. Device id and user name come
     * from the current settings on each call.
     */
    private suspend fun onRequestCancelRow(
        logForCancelling: DocDetails,
        isEgaisDoc: Boolean,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {

        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        // The result of this local update is not checked. It also runs before the operation type
        // is examined, so rows of an unsupported type are still flagged.
        docDetailsRepository.setLogRowAsDeletedEither(logForCancelling.rowID, false)

        // The row's id is replaced with the id the repository returns for the original id used as
        // a deleted reference. The request below and the caller's later updates use this new
        // value.
        logForCancelling.rowID = docDetailsRepository.getLogRowIdByDeletedReferenceId(
            logForCancelling.rowID
        )

        // Only SELECT and INSERT rows are sent. Any other type, or a null type, returns
        // GetScanResult without a request.
        return when (logForCancelling.operationType) {
            OperationType.SELECT ->
                remoteExchangeProvider.service.onWriteRecSelect(
                    deviceId,
                    userName,
                    isEgaisDoc,
                    docOutId,
                    logForCancelling
                )
            OperationType.INSERT ->
                remoteExchangeProvider.service.onWriteRecInsert(
                    deviceId,
                    userName,
                    isEgaisDoc,
                    docOutId,
                    logForCancelling
                )
            else -> Failure.FeatureFailure.Document.CancelRow.GetScanResult.toLeft()
        }
    }

    /**
     * docOutIdList restricts which documents the rows may come from. When fullBarcode is set, it
     * selects the barcode-based query and makes boxOrPalletBarcode, needCheckPalletArt and limit
     * irrelevant.
     */
    data class Params(
        val docOutIdList: List<String>,
        val currentTypeTask: OperationType,
        val boxOrPalletBarcode: String?,
        val needCheckPalletArt: Boolean,
        val doc: Doc,
        val limit: Int,
        val fullBarcode: String? = null,
    )
}
