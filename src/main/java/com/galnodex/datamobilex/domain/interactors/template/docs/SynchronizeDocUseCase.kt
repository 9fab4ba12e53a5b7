/*
 * Synchronizes an offline document with the server as one Either chain, where any Left stops the
 * remaining steps. The chain checks the accounting profile, then unloads the doc to get a
 * server-assigned outID. It rewrites that ID in the logs, in the doc row and in the in-memory Doc,
 * reopens the doc on the server, refreshes the template settings and log flags, and clears offline
 * mode. Every step after the rewrite reads params.doc.outID, so the rewrite must come first.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase

/**
 * Use case for sync offline doc with server. Requires an online accounting profile.
 *
 * Steps:
 * 1. Send doc to server.
 * 2. Update doc outId in database (doc, doc details (log)).
 * 3. Reopen doc on server with new outId.
 * 4. Update doc template settings and set isSent of all doc details to true in database.
 * 5. Disable offline mode in doc.
 *
 */
class SynchronizeDocUseCase(
    private val unloadDocUseCase: DocUnloadRemoteUseCase,
    private val docDetailsRepository: DocDetailsRepository,
    private val docsRepository: DocsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val templatesRepository: TemplatesRepository,
) : UseCase<Boolean, SynchronizeDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> = verifyProfileType()
        .flatMap { unloadDoc(params) }
        .flatMap { newOutID -> updateDocOutId(params, newOutID) }
        .flatMap { reopenDocOnServer(params) }
        .flatMap { isSuccess -> setAllLogsIsSentIfEnabled(params).flatMap { isSuccess.toRight() } }
        .flatMap { true.toRight() }
        .flatMap { isSuccess -> disableOfflineMode(params, isSuccess).flatMap { isSuccess.toRight() } }

    /**
     * Fails with RequiredOnlineProfile unless the accounting exchange type is ONLINE, and because
     * the chain short-circuits, nothing is sent in that case.
     */
    private fun verifyProfileType(): Either<Failure, None> = settingsManager.exchange()
        .let { profile ->
            if (profile.accounting.type == AccountingExchangeType.ONLINE) {
                None.toRight()
            } else {
                Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile.toLeft()
            }
        }

    /**
     * Pagination is off, and attributes are included only when the doc's template uses additional
     * forms. The Right value is the new outID that updateDocOutId consumes.
     */
    private suspend fun unloadDoc(params: Params) = unloadDocUseCase.run(
        DocUnloadRemoteUseCase.Params(
            docOutId = params.doc.outID,
            isUsePagination = false,
            isUseAttributes = params.doc.template.additionalFormsSettings.isUseAdditionalForms
        )
    )

    /**
     * All three repository updates are keyed by the old outID, in order SELECT logs, INSERT logs,
     * then the doc row, and the first Left stops the rest.
     */
    private fun updateDocOutId(
        params: Params,
        newOutId: String,
    ): Either<Failure, None> = docDetailsRepository.updateDocOutIdInLogEither(
        OperationType.SELECT, params.doc.outID, newOutId
    ).flatMap {
        docDetailsRepository.updateDocOutIdInLogEither(
            OperationType.INSERT, params.doc.outID, newOutId
        )
    }.flatMap {
        docsRepository.updateOutIdEither(params.doc.outID, newOutId)
    }.flatMap {
        // The in-memory ID changes only after every stored update has succeeded, since
        // reopenDocOnServer and the later steps read it.
        params.doc.outID = newOutId
        None.toRight()
    }

    /**
     * Sends the device ID, the session user name and the already rewritten outID, then unwraps the
     * response into an Either.
     */
    private suspend fun reopenDocOnServer(params: Params) = remoteExchangeProvider.service
        .reopenDoc(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            docOutId = params.doc.outID
        )
        .flatMap { it.getEither() }

    /**
     * When syncWithTemplate returns true, marks every SELECT log and then every INSERT log of the
     * doc as sent, reducing the results to None.
     */
    private fun setAllLogsIsSentIfEnabled(
        params: Params
    ): Either<Failure, None> = if (syncWithTemplate(params.doc)) {
        docDetailsRepository.updateAllLogsIsSentEither(
            params.doc.outID, OperationType.SELECT
        ).flatMap {
            docDetailsRepository.updateAllLogsIsSentEither(
                params.doc.outID, OperationType.INSERT
            )
        }.flatMap {
            None.toRight()
        }
    } else {
        None.toRight()
    }

    /**
     * Looks up the stored template by the doc template's id and name, then copies its load, scan,
     * row-sending, cell, photo and serial-number settings into the doc.
     */
    private fun syncWithTemplate(doc: Doc): Boolean {
        val template = templatesRepository.getByIdAndName(
            doc.template.id,
            doc.template.name
        )
        // With no stored match, the doc keeps its current template settings and true is still
        // returned.
        template ?: return true
        // Copy the stored template settings into the doc's template and persist them.
        doc.template.isLoadArtsWithDoc = template.isLoadArtsWithDoc
        doc.template.isLoadRowsOnOpenDoc = template.isLoadRowsOnOpenDoc
        doc.template.selectSettings.artScanAction = template.selectSettings.artScanAction
        doc.template.insertSettings.artScanAction = template.insertSettings.artScanAction
        doc.template.selectSettings.isSendRowToServer = template.selectSettings.isSendRowToServer
        doc.template.insertSettings.isSendRowToServer = template.insertSettings.isSendRowToServer
        doc.template.selectSettings.isGetCellsFromServer = template.selectSettings.isGetCellsFromServer
        doc.template.insertSettings.isGetCellsFromServer = template.insertSettings.isGetCellsFromServer
        doc.template.selectSettings.isUsePhotofixation = template.selectSettings.isUsePhotofixation
        doc.template.insertSettings.isUsePhotofixation = template.insertSettings.isUsePhotofixation
        doc.template.selectSettings.snDataType = template.selectSettings.snDataType
        doc.template.selectSettings.snMask = template.selectSettings.snMask
        doc.template.selectSettings.snIsExpYear = template.selectSettings.snIsExpYear
        doc.template.selectSettings.snMinLength = template.selectSettings.snMinLength
        doc.template.selectSettings.snMaxLength = template.selectSettings.snMaxLength
        doc.template.insertSettings.snDataType = template.insertSettings.snDataType
        doc.template.insertSettings.snMask = template.insertSettings.snMask
        doc.template.insertSettings.snIsExpYear = template.insertSettings.snIsExpYear
        doc.template.insertSettings.snMinLength = template.insertSettings.snMinLength
        doc.template.insertSettings.snMaxLength = template.insertSettings.snMaxLength
        // Stores the updated template under the doc's outID, which at this point is already the
        // server-assigned one.
        docsRepository.updateWithTemplateSettings(
            doc.outID,
            doc.template,
        )
        return true
    }

    /**
     * When isSuccess is false, the doc and database are left unchanged and Right(None) is
     * returned.
     */
    private fun disableOfflineMode(
        params: Params,
        isSuccess: Boolean,
    ): Either<Failure, None> = if (isSuccess) {
        // The flag is cleared before the repository call, so it stays false even if that call
        // returns Left.
        params.doc.isOfflineMode = false
        docsRepository.disableOfflineModeEither(params.doc.outID)
            .flatMap { None.toRight() }
    } else {
        None.toRight()
    }

    data class Params(val doc: Doc)
}
