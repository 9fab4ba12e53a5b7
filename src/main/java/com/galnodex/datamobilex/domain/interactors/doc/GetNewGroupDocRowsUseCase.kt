/*
 * Fetches the new group rows of one document from the remote exchange service and logs each row
 * that matches a local row, returning the outGroupRowId values that were logged. run reads the
 * device id and user name from settings, unwraps the nested Either from the service and hands each
 * row to handleItem in order. handleItem rewrites the row as a log entry, writes it only when a
 * local row with the same outGroupRowId and operation type exists, and marks the document UPDATED.
 * The first Left stops the loop, but entries already written for earlier rows stay written.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToLogEntity
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst

class GetNewGroupDocRowsUseCase(
        private var remoteExchangeProvider: RemoteExchangeProvider,
        private var settingsManager: SettingsManager,
        private var docDetailsRepository: DocDetailsRepository,
        private var docsRepository: DocsRepository,
        private val docDetailInsertLogUseCase: DocDetailInsertLogUseCase
) : UseCase<List<String>, GetNewGroupDocRowsUseCaseParams>() {

    override suspend fun run(params: GetNewGroupDocRowsUseCaseParams): Either<Failure, List<String>> {
        return try {
            val appSettings = settingsManager.app()
            val sessionSettings = settingsManager.session()

            val newGroupDocRowsResponse = remoteExchangeProvider.service
                    .getNewGroupDocRows(
                            sn = appSettings.deviceId,
                            userName = sessionSettings.userName,
                            docOutId = params.doc.outID
                    )

            // The service response wraps a second Either, so a call failure and a failure inside
            // the payload both end up as a Left here.
            val allDetailsEither = when (newGroupDocRowsResponse) {
                is Either.Right -> newGroupDocRowsResponse.b.allEither
                is Either.Left -> Either.Left(newGroupDocRowsResponse.a)
            }

            val allDetails = when (allDetailsEither) {
                is Either.Right -> allDetailsEither.b
                is Either.Left -> return allDetailsEither.a.toLeft()
            }

            val confirmedOutGroupRowIdList = mutableListOf<String>()

            // A Right with a null id means the row was skipped rather than failed, so it adds
            // nothing to the result.
            allDetails.forEach { docsDetail ->
                val confirmedOutGroupRowIdEither = handleItem(params, docsDetail)
                when (confirmedOutGroupRowIdEither) {
                    is Either.Right -> {
                        confirmedOutGroupRowIdEither.b?.let {
                            confirmedOutGroupRowIdList.add(it)
                        }
                    }
                    is Either.Left -> return confirmedOutGroupRowIdEither.a.toLeft()
                }

            }

            Either.Right(confirmedOutGroupRowIdList)
        } catch (e: Exception) {
            // Any exception from the service call or from the uncontrolled-row branch of
            // handleItem lands here as UnknownFailure and discards the ids collected so far.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }


    /**
     * Обработка одной записи. Запись подтверждения в журнал документа с типом операции,
     * определённым по полю table полученной строки.
     * @param params параметры
     * @param docDetailItem объект строки полученный от удаленного сервиса
     * @return Either<Failure, String?> в результате, при успешном выполнении - outGroupRowId записанной строки при ошибке объект ошибки
     */
    private suspend fun handleItem(
            params: GetNewGroupDocRowsUseCaseParams,
            docDetailItem: DocDetails
    ): Either<Failure, String?> {
        // Stays null unless a log entry was written, which tells run to leave this row out.
        var confirmedOutGroupRowId: String? = null

        /*Преобразовать значение table в тип операции (Select -> SELECT, иначе INSERT)*/
        val type = if (docDetailItem.table == "Select") {
            OperationType.SELECT
        } else {
            OperationType.INSERT
        }

        // The type is read from table before table is overwritten with the log table name;
        // swapping these steps would turn every row into INSERT.
        docDetailItem.isSend = true
        docDetailItem.table = DbDocLogConst.TABLE
        docDetailItem.operationType = type
        docDetailItem.userName = "OutUser"

        /*если строка контролируемая*/
        if (docDetailItem.qty < 0F && docDetailItem.egaisArt.barcodeFull.isNotEmpty()) {
            // Only rows with negative quantity and a non-empty full barcode come here, e.g. qty -1
            // with a barcode; qty -1 with an empty barcode, or qty 0, takes the direct log write
            // below.
            try {
                val isControlled = docDetailsRepository.hasRowIdByOutGroupRowId(
                        operationType = type,
                        outGroupRowId = docDetailItem.outGroupRowId
                )

                /*Запись происходит, если есть строка с таким outGroupRowId*/
                if (isControlled) {
                    // The log write goes through DocDetailInsertLogUseCase, with false as its
                    // third argument, instead of adding the entity directly.
                    val insertResult = docDetailInsertLogUseCase.run(
                            DocDetailInsertLogUseCase.Params(
                                    params.doc,
                                    docDetailItem,
                                    false
                            )
                    )

                    when (insertResult) {
                        is Either.Right -> {
                            /*В результате outGroupRowId для дальнейшего помечания записи.*/
                            insertResult.b.also { rowId -> rowId.toInt() }
                            confirmedOutGroupRowId = docDetailItem.outGroupRowId
                        }
                        is Either.Left -> return insertResult.a.toLeft()
                    }
                } else {
                    /*Если строка не контролируемая ничего не делаем*/
                }
            } catch (cr: Exception) {
                // Exceptions in this branch are swallowed, so the row yields a null id and the
                // loop goes on.
                cr.printStackTrace()
            }
        } else {
            val isControlled = docDetailsRepository.hasRowIdByOutGroupRowId(
                    operationType = type,
                    outGroupRowId = docDetailItem.outGroupRowId
            )

            val scanCounter = settingsManager.session().scanCounter.toInt()

            /*Запись происходит, если есть строка с таким outGroupRowId*/
            if (isControlled) {
                val docLog = docDetailItem.mapToLogEntity(
                        docOutId = params.doc.outID,
                        useEgaisId = params.doc.template.isUseEgais,
                        unloadFullBc = false,
                        scanCounter = scanCounter
                )

                // The log entity gets the same operation type that the existence check used.
                docLog.operationType = type

                docDetailsRepository.addLog(docLog)

                confirmedOutGroupRowId = docDetailItem.outGroupRowId
            }
        }

        /*Если статус документа не UPDATED, проставить ему UPDATED*/
        if (params.doc.status != DocState.DocStatus.UPDATED) {
            // params.doc is changed in place, so after the first row the check fails and
            // updateIsNew runs at most once per run; it runs even when no row was logged.
            params.doc.status = DocState.DocStatus.UPDATED

            docsRepository.updateIsNew(
                    docOutId = params.doc.outID,
                    docStatus = params.doc.status

            )
        }

        return Either.Right(confirmedOutGroupRowId)
    }
}
