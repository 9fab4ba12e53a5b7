/*
 * Clears a document's EGAIS box by loading the matching detail rows from the repository and
 * handling them one at a time. For each row, the accounting exchange setting picks a path. In
 * online mode the code fills header attributes, asks the remote service to write the row off, and
 * marks it deleted and sent only on success. In any other mode it marks the row deleted locally as
 * not sent. The first Left from any repository, attribute or remote call ends the run with that
 * failure, so rows handled before it keep their changes.
 */
package com.galnodex.datamobilex.domain.interactors.doc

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

class DocClearEgaisBoxUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase
) :
    UseCase<Boolean, DocClearEgaisBoxUseCase.Params>() {

    /**
     * An empty row list skips the loop and yields true, with no writes or remote calls.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val operationType = params.operationType
        // The document's outID is the key for both the row query and the remote write-off request.
        val outGuid = doc.outID

        // A null pack is passed as an empty string. A Left here returns before any row is touched.
        val docDetailList: List<DocDetails> =
            when (val result = docDetailsRepository.getDocDetailsForClearingEgaisBoxEither(
                operationType = operationType,
                docOutId = outGuid,
                currentPack = params.pack ?: ""
            )) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> result.b
            }

        // The exchange type is read again for every row, so each row follows the mode the settings
        // report at that moment.
        docDetailList.forEach { docDetails ->
            // Ставим ссылку "Удалена такая же строка"
            docDetails.deletedReferenceId = docDetails.rowID;

            // Откладываем данные в журнал
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {

                // Device id and user name are sent as sn and userName in the write-off request.
                val deviceId = settingsManager.app().deviceId
                val userName = settingsManager.session().userName

                // Заполним значения реквизитов в шапке под управлением доп. форм
                when (
                    val result =
                        fillAttributesInLogIfNeedUseCase.run(
                            FillAttributesInLogIfNeedUseCase.Params(
                                isUseAdditionalForms = doc.template.additionalFormsSettings.isUseAdditionalForms,
                                docId = doc.outID,
                                log = docDetails
                            )
                        )
                ) {
                    is Either.Left -> return result.a.toLeft()
                    is Either.Right -> {}
                }

                // Онлайн запрос списания позиции
                val eitherResponse =
                    remoteExchangeProvider.service.onWriteRecSelect(
                        sn = deviceId,
                        userName = userName,
                        useEgais = doc.template.isUseEgais,
                        docOutId = outGuid,
                        docDetails = docDetails
                    )

                // Получим ответ и проверим на ошибку
                val response = when (eitherResponse) {
                    is Either.Left -> return eitherResponse.a.toLeft()
                    is Either.Right -> eitherResponse.b
                }
                // The response carries its own Either. A successful transport can still hold a
                // server failure, which stops the remaining rows.
                val isSuccess = when (val result = response.either) {
                    is Either.Left -> return result.a.toLeft()
                    is Either.Right -> result.b
                }

                // Если с сервера списание прошло успешно,
                // тогда помечаем строку полностью удаленной
                if (isSuccess)
                    // When the server reports false, the row is left unmarked and the loop
                    // continues, and the use case still returns true. For example, with three rows
                    // where the second gets false, rows one and three are marked sent and the
                    // result is true.
                    when (val result =
                        docDetailsRepository.setLogRowAsDeletedEither(
                            rowId = docDetails.rowID,
                            isSent = true
                        )
                    ) {
                        is Either.Left -> return result.a.toLeft()
                        is Either.Right -> {}
                    }
            } else {
                // Помечаем строку как удаленную со стороны клиента
                when (val result =
                    docDetailsRepository.setLogRowAsDeletedEither(
                        rowId = docDetails.rowID,
                        isSent = false
                    )
                ) {
                    is Either.Left -> return result.a.toLeft()
                    is Either.Right -> {}
                }
            }
        }

        // Reached only when every call in the run returned Right.
        return true.toRight()
    }

    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val pack: String?
    )
}
