package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

/**
 * Filter screen logic for one document. Each outcome is sent as an Event for the UI to act on.
 */
class DocFilterViewModelImpl(
    override val docInfo: DocInfo,
) : DocFilterViewModel() {

    private var createdImage: Image? = null

    /**
     * Picks the handling for a group of rows scanned together. Both commit branches set
     * uplScanned; the insert branch leaves it untouched.
     */
    private suspend fun showNextStepOrInsertPalletRows(
        docDetailsList: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        val settings = doc.getSettingsByType(docInfo.operationType)
        val hasUseCellsAfterArtMode = settings.enterCellType == EnterCellType.AFTER_ART &&
                settings.useCellMode != UseCell.NONE
        // True only for a marking document whose EAN scan type is DISABLE or MARK_ART, and whose
        // rows all carry NULL_ART_ID or MARKING_ART_ID. An empty list passes, because all() is
        // true on no elements.
        val hasOnlyUnexpectedEanScan =
            doc.template.markingSettings.isMarkingsDoc
                    && doc.template.markingSettings.eanScanType in arrayOf(
                MarkEanScanType.DISABLE, MarkEanScanType.MARK_ART
            )
                    && docDetailsList.all { it.art?.id in arrayOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID) }

        /** Когда сканируемый короб или упаковка находится в задании.*/
        val boxOrPack = barcodeArgs?.barcode ?: ""
        // The && short-circuits, so hasBoxOrPackInTask is not called when the pack mode is
        // NOT_CHECK. A null barcodeArgs or barcode reaches it as "".
        val isBoxOrPackInTask = doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK &&
                hasBoxOrPackInTask(boxOrPack)

        // Order matters: the cell-after-article and marking-only checks come first, so a box found
        // in the task is committed as a normal step there, without applying the pack or the
        // selective check.
        if (hasUseCellsAfterArtMode || hasOnlyUnexpectedEanScan) {
            scanInfo.uplScanned = true
            commitStepWithPalletDetails(
                palletDetails = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = false,
            )
        } else if (isBoxOrPackInTask) {
            scanInfo.uplScanned = true
            // The pack is applied to docInfo before the commit event is sent, so the commit runs
            // with this box or pack already set.
            docInfo.applyPack(boxOrPack, null)
            commitStepWithPalletDetails(
                palletDetails = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = true,
            )
        } else {
            // Reached when no commit branch applies, so the scanned rows are inserted as pallet
            // rows instead.
            insertPalletRows(
                docDetailsList = docDetailsList, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        }
    }

    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        // Any other result sends no event, so the scan ends without a step.
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success ->
                checkPlaceQty(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.InsertRow -> insertRow(
                result.docDetails, result.barcodeArgs, result.scanInfo
            )

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed -> sendEvent(
                Event.NeedCommitTaskExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs
                )
            )

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed -> sendEvent(
                Event.NeedCommitUnitTaskExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs
                )
            )

            else -> Unit
        }
    }

    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        // Any other result sends no event here either.
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success ->
                commitStep(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> sendEvent(
                Event.NeedCommitLimitExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs, result.actualSelectedQty
                )
            )

            else -> Unit
        }
    }

    /**
     * Without an explicit collectType, the step is sent as a USUAL collect.
     */
    private suspend fun commitStep(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        collectType: DocStepCollectDetails.Type = DocStepCollectDetails.Type.USUAL
    ) {
        sendEvent(
            Event.CommitStep(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                collectDetails = DocStepCollectDetails(collectType),
            )
        )
    }

    private suspend fun commitStepWithPalletDetails(
        palletDetails: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isSelectiveCheck: Boolean,
    ) {
        sendEvent(
            Event.CommitStepWithPalletDetails(
                palletDetails = palletDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = isSelectiveCheck,
            )
        )
    }

    private suspend fun requestCommitCrptMismatches(
        crptResult: CrptDocResult, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestCommitCrptMismatches(
                crptResult = crptResult,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
            )
        )
    }

    private suspend fun notifyInnCheckNotSupported() {
        sendEvent(Event.NotifyInnCheckNotSupported)
    }

    private suspend fun insertRow(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.InsertRow(
                docDetails = docDetails, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    private suspend fun insertPalletRows(
        docDetailsList: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo,
    ) {
        sendEvent(
            Event.InsertPalletRows(
                docDetailsList = docDetailsList, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    private suspend fun requestCreateNewArt(
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isAllowBarcodeBinding: Boolean,
        isAllowArtCreating: Boolean,
    ) {
        sendEvent(
            Event.RequestCreateNewArt(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isAllowBarcodeBinding = isAllowBarcodeBinding,
                isAllowArtCreating = isAllowArtCreating,
            )
        )
    }

    private suspend fun requestSelectArt(
        list: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestSelectArt(
                arts = list, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    private suspend fun requestDeleteArtInDoc(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    ) {
        sendEvent(
            Event.RequestDeleteArtInDoc(
                docDetails = docDetails, scanInfo = scanInfo, barcodeArgs = barcodeArgs
            )
        )
    }

    //region Take photo
    // ******************************************************************************************
    override fun prepareToTakePhoto(artId: String) {
        launchOnMain {
            // Sent before the IO work starts, so the screen can show progress while the photo file
            // is prepared.
            sendEvent(Event.TakePhoto.InProcess)

            when (val prepareEither = withIo { prepareToTakePhotoIo(artId) }) {
                is Either.Left -> sendEvent(Event.TakePhoto.Fail(prepareEither.a))
                is Either.Right -> {
                    // Kept until the camera reports back. handleTakePhotoResult reads it to create
                    // the photo.
                    createdImage = prepareEither.b
                    sendEvent(Event.TakePhoto.Success(prepareEither.b.path.toFile()))
                }
            }
        }
    }

    /**
     * A cancelled capture drops the prepared image, so a later true result without a new
     * prepareToTakePhoto does nothing.
     */
    override fun handleTakePhotoResult(isTaken: Boolean) {
        if (isTaken) {
            createdImage?.let { createPhoto(it) }
        } else {
            createdImage = null
        }
    }
    // ******************************************************************************************
    //endregion
}
