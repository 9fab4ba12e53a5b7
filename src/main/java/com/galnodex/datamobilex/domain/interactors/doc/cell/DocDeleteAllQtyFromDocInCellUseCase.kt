/*
 * Marks every logged quantity of one article in a document as deleted, limited to the current cell
 * when the task works by cells. It loads the candidate log rows from the repository and skips rows
 * whose userName is "OutUser". In online mode each remaining row is first sent to the server, and
 * it is marked deleted locally only if the server confirms. Otherwise each row is marked deleted
 * locally straight away. The first failure stops the loop and is returned as Left, and rows
 * already marked stay marked.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class DocDeleteAllQtyFromDocInCellUseCase(
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
) : UseCase<Boolean, DocDeleteAllQtyFromDocInCellUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails
    )

    data class Result(val docDetails: DocDetails)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails
        val operationType = docInfo.operationType
        val settings = doc.getSettingsByType(operationType)
        /**
         * This is true only when cells are in use and the cell is entered before the article. For
         * example, useCellMode NONE gives false whatever enterCellType is, and the repository is
         * then not asked to filter by cell.
         */
        val isTaskByCells = settings.useCellMode != UseCell.NONE && listOf(
            EnterCellType.BEFORE_ART,
            EnterCellType.BEFORE_ART_ALWAYS
        ).contains(settings.enterCellType)
        /**
         * artId falls back to the EGAIS article id when there is no regular article. A missing
         * cell is passed as an empty barcode.
         */
        return docDetailsRepository.getRowsForDeleteAllQtyArtFromDocForCells(
            operationType = operationType,
            isUseSelectLogAsInsertTask = doc.template.isUseSelectLogAsInsertTask,
            docId = doc.outID,
            //  Переделать потом на artId
            artId = docDetails.art?.id ?: docDetails.egaisArt.id,
            cell = docInfo.cell?.barcode ?: "",
            isCellCondition = isTaskByCells,
            isUseEgais = doc.template.isUseEgais
        ).flatMap { logRows ->
            logRows.filter { it.userName != "OutUser" }.
                forEach { log ->
                log.deletedReferenceId = log.rowID
                // All three conditions must hold to push the row to the server. If any one fails,
                // the row is only marked deleted in the local database.
                if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    && settings.isSendRowToServer
                    && doc.isOfflineMode.not()
                ) {
                    // Проталкиваем логи в случае ONLINE
                    val deviceId = settingsManager.app().deviceId
                    val userName = settingsManager.session().userName

                    //  Заполняем дополнительные реквизиты  -При онлайн обмене
                    fillAttributesInLogIfNeedUseCase.run(
                        FillAttributesInLogIfNeedUseCase.Params(
                            isUseAdditionalForms = params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                            docId = doc.outID,
                            log
                        )).onLeft {
                        // This is a non-local return from run, so the remaining rows in the loop
                        // are not processed.
                        return Either.Left(it)
                    }
                    (if (operationType == OperationType.SELECT) {
                        // The request depends on the operation type: SELECT documents use the
                        // select endpoint and all other types use the insert endpoint. In both
                        // cases the log is sent with deletedReferenceId already set to its own
                        // rowID.
                        remoteExchangeProvider.service.onWriteRecSelect(
                            deviceId, userName, doc.template.isUseEgais, doc.outID, log
                        )
                    } else {
                        remoteExchangeProvider.service.onWriteRecInsert(
                            deviceId, userName, doc.template.isUseEgais, doc.outID, log
                        )
                    }).flatMap { result ->
                        result.either.flatMap { deleted ->
                            if (deleted) {
                                // Только если удалена на сервере удаляем и в этом приложении
                                docDetailsRepository.setLogRowAsDeletedEither(log.rowID, true)
                                    .onLeft {
                                        // A failure in the local update after the server has
                                        // deleted the row is returned immediately.
                                        return Either.Left(it)
                                    }
                            }
                            // The result is Right even when the server reports the row as not
                            // deleted. In that case the local row is left untouched and the loop
                            // moves on.
                            Either.Right(true)
                        }
                    }.onLeft {
                        // This catches transport failures and failures reported inside the server
                        // result.
                        return Either.Left(it)
                    }
                } else {
                    // Режим offline удаляем только в приложении
                    docDetailsRepository.setLogRowAsDeletedEither(log.rowID, false)
                        .onLeft {
                            // In the offline path the flag passed is false, whereas after a
                            // confirmed server deletion it is true.
                            return Either.Left(it)
                        }
                }
            }
            // This is reached only if no row produced a Left. It is also reached when the
            // repository returns no rows.
            true.toRight()
        }
    }

}
