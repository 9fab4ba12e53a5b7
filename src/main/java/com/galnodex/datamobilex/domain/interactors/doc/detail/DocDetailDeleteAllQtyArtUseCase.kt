/*
 * Removes one article's detail row from the local document log and, when the row must be sent,
 * reports the removal to the server. It may first reset the task row's finished flag. A
 * zero-quantity row is then deleted outright, and any other row is marked as deleted. Before the
 * server call, rowID is swapped for the log row found by deleted reference, extra attributes are
 * filled in, and the insert or select endpoint is called. Each repository or nested use-case
 * failure stops the flow and is returned as Left, and success is true.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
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
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class DocDetailDeleteAllQtyArtUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
) : UseCase<Boolean, DocDetailDeleteAllQtyArtUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val isDeleteLeftTaskQty: Boolean,
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val settings = params.doc.getSettingsByType(params.operationType)

        val docDetail = params.docDetails

        /**
         * The finished flag is cleared only when neither the template nor the caller asks to
         * delete the leftover task quantity. An empty string is passed as the article id when the
         * detail has no article.
         */
        if (!params.doc.template.isDeleteLeftTaskQty && !params.isDeleteLeftTaskQty) {
            // Обновление строки задания в зависимости от типа проведения
            docDetailsRepository.updateIsFinishedArtInTaskEither(
                params.doc.outID,
                params.docDetails.art?.id ?: "",
                params.operationType,
                false
            )
                .either({ return it.toLeft() }, { _ -> })
        }


        return if (docDetail.qty == 0f) {
            // Удаляем строку если количество равно 0
            docDetailsRepository.deleteLogByRowIdEither(
                docDetail.rowID,
                params.operationType
            )
                .either(
                    { return Either.Left(it) },
                    { _ -> }
                )
            // A zero-quantity row never reaches the server here; it is only removed locally.
            return Either.Right(true)
        } else {
            // Помечаем удаленными, если количество не равно 0
            docDetail.deletedReferenceId = docDetail.rowID
            // If flagging fails, the method returns before any server work or rowID change.
            docDetailsRepository.setLogRowAsDeletedEither(docDetail.rowID, false)
                .either({ return it.toLeft() }, { _ -> })

            // Если не отправляем строку на сервер
            // (настройки или мультидок), сразу выходим с успехом
            if (
                settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE ||
                (!settings.isSendRowToServer && !params.doc.template.isMultiDoc) ||
                params.doc.isOfflineMode
            ) {
                // Sending is skipped when accounting exchange is not ONLINE, when neither
                // isSendRowToServer nor isMultiDoc is set, or when the document is offline. For
                // example, ONLINE exchange with isSendRowToServer false but isMultiDoc true still
                // goes on to the server.
                return true.toRight()
            }

            // Передача данных на сервер и возврат результатов
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            // rowID is overwritten here, so the attribute fill, the server call and both later log
            // updates all use the row found by deleted reference, not the original row.
            docDetail.rowID = docDetailsRepository.getLogRowIdByDeletedReferenceId(docDetail.rowID)

            // Если используются доп. формы, заполняем доп. атрибуты в записи лога
            fillAttributesInLogIfNeedUseCase.run(
                FillAttributesInLogIfNeedUseCase.Params(
                    params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                    docDetail.docId,
                    docDetail
                )
            ).either(
                { return it.toLeft() },
                {}
            )

            // Only SELECT goes to onWriteRecSelect; every other operation type uses
            // onWriteRecInsert with the same arguments.
            val response = if (params.operationType != OperationType.SELECT) {
                remoteExchangeProvider.service.onWriteRecInsert(
                    deviceId,
                    userName,
                    params.doc.template.isUseEgais,
                    docDetail.docId,
                    docDetail
                )
            } else {
                remoteExchangeProvider.service.onWriteRecSelect(
                    deviceId,
                    userName,
                    params.doc.template.isUseEgais,
                    docDetail.docId,
                    docDetail
                )
            }
            response.either(
                { failure ->
                    // Handled error - удаляем строку из БД
                    if (failure is Failure.MainFailure.RemoteFailure.HandledError) {
                        // On a HandledError, the row at the current rowID is deleted only if the
                        // detail has an operation type. That delete's result is ignored, and the
                        // server failure is still returned.
                        docDetail.operationType?.let { operationType ->
                            docDetailsRepository.deleteLogByRowIdEither(
                                docDetail.rowID,
                                operationType
                            )
                        }
                    }
                    return failure.toLeft()
                },
                { queryResult ->
                    queryResult.either.either(
                        { return it.toLeft() }
                    ) {
                        // The inner result is a Boolean. Only true marks the row as sent, and a
                        // failed update is returned as Left. A false result leaves the row unsent,
                        // but the method still reports success.
                        if (it)
                            docDetailsRepository.updateIsSendInLogEither(
                                docDetail.operationType,
                                docDetail.rowID,
                                true
                            ).either({
                                return it.toLeft()
                            }, {})
                    }
                }
            )

            return true.toRight()
        }
    }
}
