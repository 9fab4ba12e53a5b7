/*
 * Removes a position from a document log, either by deleting a zero-quantity row outright or by
 * recording a negated reversal of it. The current row is reloaded from DocDetailsRepository by
 * rowID. If its quantity is zero it is deleted. Otherwise the quantities are negated and the row
 * is only marked deleted locally when exchange is offline, sending is off for a non-multi
 * document, or the document is in offline mode. In the remaining case attributes are filled, the
 * row is marked deleted, its id is re-read by deleted reference, the reversal is sent to the
 * server, and on confirmed success it is flagged as sent.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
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
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import javax.inject.Inject

class DocDetailDeletePositionUseCase @Inject constructor(
    private val docDetailsRepository: DocDetailsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val markingLocator: MarkingLocator,
    private val settingsManager: SettingsManager,
    private val fillAttributesInLogIfNeedUseCase: FillAttributesInLogIfNeedUseCase
) : UseCase<Boolean, DocDetailDeletePositionUseCase.Params>() {

    /**
     * Returns Right(false) when the row no longer exists or the server does not confirm,
     * Right(true) on completed deletion, and Left for any repository, attribute or remote failure.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val docInfo = params.docInfo
        val logRow = params.docDetails
        val docSettings = doc.getSettingsByType(docInfo.operationType)

        // Получаем актуальный logRow по его rowID
        val docDetail = docDetailsRepository.getByRowId(
            markingLocator,
            docInfo.operationType,
            logRow.rowID,
            doc.template.isUseEgais
        ) ?: return toRight(false)

        // A zero quantity has nothing to offset, so the row is deleted from the log instead of
        // being reversed.
        if (docDetail.qty == 0f) {
            val delete = docDetailsRepository.deleteLogByRowIdEither(docDetail.rowID, docInfo.operationType)
            return when(delete) {
                is Either.Left -> Either.Left(delete.a)
                is Either.Right -> Either.Right(true)
            }
        } else {
            // Negation turns the row into an offsetting entry: qty 3 becomes -3, a qtyInPack of 2
            // becomes -2, and a null qtyInPack stays null.
            docDetail.qty = -docDetail.qty
            docDetail.qtyInPack = docDetail.qtyInPack?.let { -it }
            docDetail.deletedReferenceId = docDetail.rowID

            // Falls back to the document's outID when the row carries no docId of its own.
            val docOutId = if (docDetail.docId.isEmpty()) doc.outID else docDetail.docId

            // Rows with userName equal to Constants.OUT_USER are refused before any storage or
            // network change.
            if (docDetail.userName == Constants.OUT_USER) {
                return Either.Left(Failure.FeatureFailure.Document.DocDetails.CantRemoveDetailsByOutUserProhibited)
            }

            //Раз не отправляем то значит сразу удаляем позицию

            val isOnline = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            val isSendRowToServer = docSettings.isSendRowToServer

            // Local-only path. For example, online accounting with isSendRowToServer false on a
            // non-multi document still lands here and skips the server.
            if (!isOnline || (!isSendRowToServer && !doc.template.isMultiDoc) || doc.isOfflineMode) {
                return docDetailsRepository.setLogRowAsDeletedEither(params.docDetails.rowID, false).run {
                    when (this) {
                        is Either.Left -> Either.Left(this.a)
                        is Either.Right -> Either.Right(true)
                    }
                }
            }

            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            // Attribute filling must succeed before anything is marked deleted. A Left stops the
            // deletion here, with no local change.
            fillAttributesInLogIfNeedUseCase.run(
                FillAttributesInLogIfNeedUseCase.Params(
                    isUseAdditionalForms = doc.template.additionalFormsSettings.isUseAdditionalForms,
                    docId = docOutId,
                    log = docDetail
                )
            ).let {
                when (it) {
                    is Either.Left -> return Either.Left(it.a)
                    is Either.Right -> {}
                }
            }

            docDetailsRepository.setLogRowAsDeletedEither(docDetail.rowID, false).let {
                if (it is Either.Left) return Either.Left(it.a)
            }

            // After marking, the row to send takes the id the repository returns for its deleted
            // reference, so the update below addresses that row rather than the original.
            docDetail.rowID = docDetailsRepository.getLogRowIdByDeletedReferenceId(docDetail.rowID)

            // SELECT operations go through onWriteRecSelect and every other type through
            // onWriteRecInsert, each with the same arguments.
            val remoteResult =
                if (docInfo.operationType != OperationType.SELECT) remoteExchangeProvider.service.onWriteRecInsert(
                    sn = deviceId,
                    userName = userName,
                    useEgais = doc.template.isUseEgais,
                    docOutId = docOutId,
                    docDetails = docDetail
                ) else remoteExchangeProvider.service.onWriteRecSelect(
                    sn = deviceId,
                    userName = userName,
                    useEgais = doc.template.isUseEgais,
                    docOutId = docOutId,
                    docDetails = docDetail
                )

            when (remoteResult) {
                is Either.Left -> {
                    val error = remoteResult.a
                    // Only a HandledError removes the row, keyed by the row's own operationType.
                    // When that is null nothing is deleted. The error is returned in every case.
                    if (error is Failure.MainFailure.RemoteFailure.HandledError) {
                        docDetail.operationType?.let { operationType ->
                            docDetailsRepository.deleteLogByRowIdEither(
                                rowId = docDetail.rowID,
                                typeTask = operationType
                            )
                        }
                    }
                    return Either.Left(error)
                }
                is Either.Right -> {
                    // A Right whose payload is anything but true, such as false or null, gives
                    // Right(false) without flagging the row as sent.
                    return if (remoteResult.b.get() != true) {
                        return toRight(false)
                    } else {
                        // The sent flag is set only after the server confirms with true.
                        docDetailsRepository.updateIsSendInLogEither(
                            operationType = docInfo.operationType,
                            rowId = docDetail.rowID,
                            isSend = true
                        ).let {
                            when (it) {
                                is Either.Left -> Either.Left(it.a)
                                is Either.Right -> Either.Right(true)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Only docDetails.rowID is used to find the row; the stored copy is reloaded rather than
     * trusting the passed one.
     */
    data class Params(val doc: Doc, val docInfo: DocInfo, val docDetails: DocDetails)
}
