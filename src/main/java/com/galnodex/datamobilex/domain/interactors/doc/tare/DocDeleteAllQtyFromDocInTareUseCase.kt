/*
 * Removes all quantity of one article held in the current tare from a document by marking its log
 * rows as deleted. The repository first returns the matching log rows. Each row not owned by
 * Constants.OUT_USER is then handled on its own. When the online conditions hold, the row is
 * written to the server and marked deleted and sent only if the server answers true; otherwise it
 * is just marked deleted locally. The first Left from the query, attribute filling, the remote
 * call or a repository update ends the run, and rows already handled stay changed.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.helpers.Constants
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
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase

class DocDeleteAllQtyFromDocInTareUseCase(
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase,
) : UseCase<Boolean, DocDeleteAllQtyFromDocInTareUseCase.Params>() {

    data class Result(val docDetails: DocDetails)

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val unknownArtName: String,
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo: DocInfo = params.docInfo
        val docDetails: DocDetails = params.docDetails
        val unknownArtName: String = params.unknownArtName
        val operationType = docInfo.operationType
        val settings = doc.getSettingsByType(operationType)
        /**
         * True only when tare mode is not NOT_USE and the cell is entered before the article
         * (BEFORE_ART or BEFORE_ART_ALWAYS). For example, with useTareMode NOT_USE it is false
         * whatever enterCellType is. It is passed to the row query as isCellCondition.
         */
        val useTare = settings.run {
            useTareMode != UseTareMode.NOT_USE && listOf(
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
            ).contains(enterCellType)
        }
        val useBackwardPostingSelect = doc.template.isUseSelectLogAsInsertTask

        // Получаем строки лога документа по товару в таре для удаления всего количества
        val logRows = when (val rowsResult = docDetailsRepository.getRowsForDeleteAllQtyArtFromDocForTare(
            operationType = operationType,
            isUseSelectLogAsInsertTask = useBackwardPostingSelect,
            docId = doc.outID,
            artId = docDetails.art?.id ?: docDetails.egaisArt.id,
            tare = docInfo.tare?.barcode ?: "",
            cell = docInfo.cell?.barcode ?: "",
            isCellCondition = useTare,
            isUseEgais = doc.template.isUseEgais,
            unknownArt = unknownArtName
        )) {
            is Either.Left -> return Either.Left(rowsResult.a)
            is Either.Right -> rowsResult.b
        }
        /**
         * Rows whose userName equals Constants.OUT_USER are skipped entirely. Each remaining row
         * gets its own rowID as deletedReferenceId before anything is sent, so the server write
         * carries that value.
         */
        logRows.filter { it.userName != Constants.OUT_USER }.forEach {
            it.deletedReferenceId = it.rowID
            // Evaluated again for every row, so it reflects the settings current at that moment.
            val canWriteOnline =
                settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                        && settings.isSendRowToServer
                        && !doc.isOfflineMode
            if (canWriteOnline) {
                val deviceId = settingsManager.app().deviceId
                val userName = settingsManager.session().userName
                val fillResult = fillAttributesInLogIfNeedUseCase.run(
                    FillAttributesInLogIfNeedUseCase.Params(
                        isUseAdditionalForms = params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                        docId = doc.outID,
                        log = it
                    )
                )
                // An attribute-filling failure aborts the whole run, including rows not yet
                // processed.
                if (fillResult is Either.Left) return fillResult.a.toLeft()
                // Only SELECT uses the select write call; every other operation type goes through
                // the insert call.
                val response =
                    if (operationType == OperationType.SELECT) {
                        remoteExchangeProvider.service.onWriteRecSelect(
                            sn = deviceId,
                            userName = userName,
                            useEgais = doc.template.isUseEgais,
                            docOutId = doc.outID,
                            docDetails = it
                        )
                    } else {
                        remoteExchangeProvider.service.onWriteRecInsert(
                            sn = deviceId,
                            userName = userName,
                            useEgais = doc.template.isUseEgais,
                            docOutId = doc.outID,
                            docDetails = it
                        )
                    }

                // Both a transport Left and a Left inside the response body end the run. The Right
                // Boolean decides whether the row is marked locally.
                val deleteLog = when (response) {
                    is Either.Left -> return response.a.toLeft()
                    is Either.Right -> when (val responseEither = response.b.either) {
                        is Either.Left -> return responseEither.a.toLeft()
                        is Either.Right -> responseEither.b
                    }
                }
                // When the server answers false, the row is neither marked deleted nor flagged as
                // sent, and the loop moves to the next row.
                if (deleteLog) {
                    val deleteResult = docDetailsRepository.setLogRowAsDeletedEither(
                        rowId = it.rowID,
                        isSent = true
                    )
                    if (deleteResult is Either.Left) return deleteResult.a.toLeft()
                    // Runs after the row is marked deleted; if this update fails, the row stays
                    // marked deleted but its isSend flag is left unchanged.
                    val sendResult = docDetailsRepository.updateIsSendInLogEither(
                        operationType = operationType,
                        rowId = it.rowID,
                        isSend = true
                    )
                    if (sendResult is Either.Left) return sendResult.a.toLeft()
                }
            } else {
                // Только пометка строки как удалённой, без отправки на сервер
                val deleteResult = docDetailsRepository.setLogRowAsDeletedEither(
                    rowId = it.rowID,
                    isSent = false
                )
                if (deleteResult is Either.Left) return deleteResult.a.toLeft()
            }
        }

        /**
         * Reached only after every row has been handled; an empty row list also yields true.
         */
        return true.toRight()
    }
}
