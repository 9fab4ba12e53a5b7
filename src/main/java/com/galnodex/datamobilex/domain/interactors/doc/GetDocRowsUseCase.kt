/*
 * Fetches a document's rows from the server for either the select or the insert operation, adjusts
 * them, and stores them in the local database, returning the received rows. run chains the steps
 * through Either, so the first Failure skips every later step and becomes the result. Rows are
 * tagged with the operation type, given the full marking barcode for marked documents, and keep
 * local finished flags from rowListToSave. Stale tasks with no selected quantity are then cleared,
 * and each row is inserted through DocInsertTaskUseCase.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import java.util.UUID
import kotlin.math.abs

class GetDocRowsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val logger: Logger,
    private val docInsertTaskUseCase: DocInsertTaskUseCase,
) : UseCase<List<DocDetails>, GetDocRowsUseCase.Params>() {

    /**
     * Device id and user name are read once, when the use case is built, so every request from
     * this instance sends those values.
     */
    private val sn = settingsManager.app().deviceId
    private val userName = settingsManager.session().userName

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {

        // A fresh random id is written into params, so the three log lines of one run share a tag
        // and can be matched.
        params.loggerId = abs(UUID.randomUUID().mostSignificantBits).toString()

        return loadRowsFromServer(params)
            .flatMap { updateKizOnEachRow(params, it) }
            .flatMap { updateIsFinishedOnEachRow(params, it) }
            .flatMap { receivedRows ->
                removeTasksWithEmptySelectedQty(params).map { receivedRows }
            }
            .flatMap { insertReceivedRowsToBase(params, it) }
    }

    private fun removeTasksWithEmptySelectedQty(params: Params): Either<Failure, Int> {
        logger.writeActionIfEnabled("GetDocRowsUseCase_2_${params.loggerId}: Очищаем задания, у которых нет group_selected_qty")
        // Row attributes are cleared before the task rows. If that fails, the task rows are left
        // untouched and the Failure is returned.
        return docFormRowAttributesRepository.removeTaskAttributesWithEmptySelectedQty(
            params.doc.outID,
            params.operationType
        ).flatMap {
            return@flatMap docDetailsRepository.removeTasksWithEmptySelectedQty(
                params.doc.outID,
                params.operationType
            )
        }
    }

    private suspend fun loadRowsFromServer(
        params: Params
    ): Either<Failure, List<DocDetails>> {
        logger.writeActionIfEnabled("GetDocRowsUseCase_1_${params.loggerId}: Отправляем запрос GetDocRows${params.operationType}")

        // The endpoint is chosen by operation type. Both calls take the same device id, user name
        // and document outID.
        return when (params.operationType) {
            OperationType.SELECT -> remoteExchangeProvider.service.getDocRowsSelect(
                sn,
                userName,
                params.doc.outID
            )

            OperationType.INSERT -> remoteExchangeProvider.service.getDocRowsInsert(
                sn,
                userName,
                params.doc.outID
            )
        }.flatMap { it.allEither }.map {
            return@map it.onEach { docDetails -> docDetails.operationType = params.operationType }
        }
    }

    /**
     * Для маркированных документов переносим barcode_full из EgaisArt в КИЗ каждой строки.
     */
    private fun updateKizOnEachRow(
        params: Params,
        receivedRows: List<DocDetails>
    ): Either<Failure, List<DocDetails>> {
        if (params.doc.template.markingSettings.isMarkingsDoc) {
            receivedRows.onEach {
                it.kiz.fullBarcode = it.egaisArt.barcodeFull
            }
        }
        return Either.Right(receivedRows)
    }

    private fun updateIsFinishedOnEachRow(
        params: Params,
        receivedRows: List<DocDetails>
    ): Either<Failure, List<DocDetails>> {
        receivedRows.onEach {
            // The local row is matched by art id, and the first match wins. When rowListToSave is
            // null or nothing matches, the server's isFinished value stays.
            params.rowListToSave?.firstOrNull { localDocDetails -> localDocDetails.art?.id == it.art?.id }
                ?.let { localDocDetails ->
                    localDocDetails.art?.let { localArt ->
                        it.art?.isFinished = localArt.isFinished
                    }
                }
        }
        return Either.Right(receivedRows)
    }

    private suspend fun insertReceivedRowsToBase(
        params: Params,
        receivedRows: List<DocDetails>
    ): Either<Failure, List<DocDetails>> {
        logger.writeActionIfEnabled("GetDocRowsUseCase_3_${params.loggerId}: Вставляем строки задания (${receivedRows.size}) в БД")

        // Rows are inserted one at a time in list order. The Either returned by each insert is not
        // inspected, and the method returns the received rows as Right.
        receivedRows.onEach {
            docInsertTaskUseCase.run(
                DocInsertTaskUseCase.Params(
                    params.doc.outID,
                    params.doc.template.markingSettings.isMarkingsDoc,
                    params.operationType,
                    it
                )
            )
        }

        return Either.Right(receivedRows)
    }

    /**
     * loggerId is overwritten at the start of every run, so its default value is never used for
     * logging.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val rowListToSave: List<DocDetails>?,
        var loggerId: String = ""
    )
}
