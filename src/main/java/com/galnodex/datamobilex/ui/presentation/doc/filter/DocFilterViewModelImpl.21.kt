package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DocFilterViewModelImpl @Inject constructor(
    private val licenseProvider: LicenseProvider,
    private val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    private val deleteArtImagesUseCase: DeleteArtImagesUseCase,
) : DocFilterViewModel() {

    private var searchText: String? = null

    private suspend fun loadDocDataFromRemote(): Either<Failure, UseCase.None> {
        val result = loadDocDataFromRemoteUseCase
            .run(
                LoadDocDataFromRemoteUseCase.Params(
                    docOutId = doc.outID,
                    isToUseChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                    childDocOfParentId = docInfo.usingChildDocOfParentDocId,
                )
            )
        // Failure is passed through unchanged. On success the use case's value is dropped and only
        // UseCase.None is returned.
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(UseCase.None)
        }
    }

    private fun isNeedLoadDataFromRemote(): Boolean {
        val canUseOnline = licenseProvider.isAllowOnline
        val isOnlineExchangeMode =
        settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE

        // All three must hold: the document is not in offline mode, the license allows online use,
        // and accounting exchange is set to ONLINE.
        return !doc.isOfflineMode &&
                canUseOnline &&
                isOnlineExchangeMode
    }

    override fun requestExit() {
        launchOnMain {
            val settings = doc.getSettingsByType(docInfo.operationType)
        
            val isEnabledKitMode = settings.useKitMode == DocUseKitMode.ENABLED
            val kitInfo = docInfo.kitInfo

            // With an open kit in kit mode, exit first leaves the kit rather than leaving the
            // screen.
            if (isEnabledKitMode && kitInfo != null) {
                exitFromKit()
            } else {
                sendEvent(Event.Exit.Allow)
            }
        }
    }

    override fun collectKit(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo?, qty: Int?, isMarking: Boolean) {
        launchOnMain {
            sendEvent(
                Event.Kit.Collect(
                    DocInfo.KitInfo(
                        docDetails = docDetails,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo,
                        isMarking = isMarking,
                        qty = qty
                    )
                )
            )
        }
    }

    override fun exitFromKit() {
        launchOnMain {
            sendEvent(Event.Kit.Exit)
        }
    }

    override fun requestClearDetailLogs(docDetails: DocDetails) {
        val useKitMode =
            doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        val isKitType = docDetails.art?.type == ArtType.KIT
        // True only while no kit is open (kitInfo is null), not when kit mode is on.
        val isKitMode =
            docInfo.kitInfo == null
        // Passes true only for a kit-type article, with kit mode enabled and no kit open.
        super.requestClearDetailLogs(docDetails, useKitMode && isKitType && isKitMode)
    }

    override fun clearArtDetailsLogs(
        docDetail: DocDetails,
        deleteArtFromDocType: DeleteArtFromDocType,
        forceDeleteServerLogs: Boolean,
    ) {
        val useKitMode =
            doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        val isKitType = docDetail.art?.type == ArtType.KIT
        val isKitMode =
            docInfo.kitInfo == null
        val artId = docDetail.art?.id
        // A kit-type article outside an open kit has its logs cleared by article id and serial
        // number, passing true as the last flag. If the article id is null, the default per-detail
        // clearing runs instead.
        if (useKitMode && isKitType && isKitMode && artId != null) {
            clearArtDetailsLogs(artId, docDetail.sn, deleteArtFromDocType, forceDeleteServerLogs, true)
        } else {
            super.clearArtDetailsLogs(docDetail, deleteArtFromDocType, forceDeleteServerLogs)
        }
    }

    override fun deleteArtImagesIfNeed(artId: String) {
        // Runs on the IO dispatcher because the deletion may touch storage.
        launchOnIo {
            // Images are deleted here only when auto-delete is on and the retention is zero days,
            // meaning immediately. Any other day count leaves them in place.
            if (settingsManager.general().isNeedAutoDeleteArtImages &&
                settingsManager.general().daysBeforeAutoDeleteArtImages == 0) {
                deleteArtImagesUseCase.run(
                    DeleteArtImagesUseCase.Params(
                        artId = artId
                    )
                )
            }
        }
    }

    override fun setSearchText(searchText: String) {
        this.searchText = searchText
    }
}
