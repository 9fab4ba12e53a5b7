package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessForOperationUseCase

/**
 * Decides what happens when the user opens a document from a list:
 * - a parent doc that shows its child docs opens the child doc list;
 * - a postponed doc can't be opened;
 * - the licence must give access to the operation;
 * - with the online exchange, a doc that needs the server is switched to the offline (local)
 *   mode when there is no server, and an offline doc is synchronized once the server can be
 *   reached again, at once or after a question as the offline mode activation setting says; an
 *   OnlineLite licence rejects a doc that needs the server;
 * - otherwise the doc is approved for opening.
 */
class PerformOpenDocUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val networkManager: NetworkManager,
    private val getDocFormsUseCase: GetDocFormsUseCase,
    private val checkAppLicenseAccessForOperationUseCase: CheckAppLicenseAccessForOperationUseCase,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
) : UseCase<PerformOpenDocUseCase.Result, PerformOpenDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc

        if (doc.isParent && doc.parentDocGroupType == ParentDocGroupType.SHOW_CHILD_DOC_LIST) {
            return Either.Right(Result.PerformTemplateWithChildDocs)
        }

        if (doc.status == DocStatus.POSTPONED) {
            return Either.Left(Failure.FeatureFailure.DocumentsPerformDoc.DocIsPostponed)
        }

        // Проверка доступа к операции по лицензии
        val accessResult = checkAppLicenseAccessForOperationUseCase.run()
        if (accessResult is Either.Left) return Either.Left(accessResult.a)

        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) {
            return approved(doc)
        }

        val isAppOfflineMode = settingsManager.app().isOfflineMode
        val activationType = settingsManager.exchange().accounting.online.offlineModeActivationType

        if (doc.isOfflineMode) {
            // Локальный документ синхронизируется, если сервер снова доступен
            if (isAppOfflineMode || licenseProvider.isOnlineLiteType() || !isServerReachable()) {
                return approved(doc)
            }
            return when (activationType) {
                OfflineModeActivationType.AUTO ->
                    Either.Right(Result.ChangeOfflineMode.DisableOfflineModeAuto(doc))
                OfflineModeActivationType.DIALOG ->
                    Either.Right(Result.ChangeOfflineMode.DisableOfflineModeWithDialog(doc))
                else -> approved(doc)
            }
        }

        if (!isDocOnlineRequired(doc.template)) {
            return approved(doc)
        }

        // Лицензия OnlineLite не позволяет работать с документом, которому нужен сервер
        if (licenseProvider.isOnlineLiteType()) {
            return Either.Left(Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense(doc))
        }

        if (!isAppOfflineMode && isServerReachable()) {
            return approved(doc)
        }

        // Нет связи с сервером учета: документ переводится в автономный режим по настройке
        return when (activationType) {
            OfflineModeActivationType.AUTO ->
                Either.Right(Result.ChangeOfflineMode.EnableOfflineModeAuto(doc))
            OfflineModeActivationType.DIALOG ->
                Either.Right(Result.ChangeOfflineMode.EnableOfflineModeWithDialog(doc))
            else ->
                Either.Left(Failure.MainFailure.RemoteFailure.RemoteServerUnreachable())
        }
    }

    private fun approved(doc: Doc): Either<Failure, Result> =
        Either.Right(Result.Approved(doc, doc.outID))

    private suspend fun isServerReachable(): Boolean {
        if (!networkManager.isNetworkConnected()) return false
        return remoteExchangeProvider.service.checkConnection() is Either.Right
    }

    /**
     * Online is required if either the select or insert operation's settings need the server, or
     * EGAIS barcodes are used with a server bottling date or server mark check.
     */
    private fun isDocOnlineRequired(template: Template): Boolean {
        return isDocTaskSettingsRequiredOnline(template.selectSettings) ||
                isDocTaskSettingsRequiredOnline(template.insertSettings) ||
                (template.isUseEgais &&
                        (template.isGetBottlingDateFromServer || template.isCheckEgaisMarkOnServer))
    }

    private fun isDocTaskSettingsRequiredOnline(docTaskSettings: DocTaskSettings): Boolean {
        return docTaskSettings.isUseOperation && (docTaskSettings.isSendRowToServer ||
                docTaskSettings.artScanAction == ArtScanAction.ON_SERVER ||
                docTaskSettings.useCellMode == UseCell.FIND_ON_SERVER ||
                (docTaskSettings.useCellMode != UseCell.NONE && docTaskSettings.isGetCellsFromServer))
    }

    data class Params(
        val doc: Doc,
    )

    sealed class Result {
        /** The doc is a parent doc whose child docs are shown as a list. */
        object PerformTemplateWithChildDocs : Result()

        /** The doc may be opened. */
        data class Approved(val doc: Doc, val docOutId: String) : Result()

        sealed class ChangeOfflineMode(open val doc: Doc) : Result() {
            data class EnableOfflineModeWithDialog(override val doc: Doc) : ChangeOfflineMode(doc)
            data class DisableOfflineModeWithDialog(override val doc: Doc) : ChangeOfflineMode(doc)
            data class EnableOfflineModeAuto(override val doc: Doc) : ChangeOfflineMode(doc)
            data class DisableOfflineModeAuto(override val doc: Doc) : ChangeOfflineMode(doc)
        }
    }
}
