package com.galnodex.datamobilex.domain.interactors.doc.detail.egais

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtEgaisScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtEgaisScanUseCaseParams

/**
 * Handles a barcode scanned on the EGAIS PDF step. The result is either new doc details, a
 * redirect to the base step, or a failure.
 */
class DocEgaisEnterPdfBarcodeScanUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val decodeAlcocodeFromExciseBarcodeIfNeededUseCase: DecodeAlcocodeFromExciseBarcodeIfNeededUseCase,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val onArtEgaisScanUseCase: OnArtEgaisScanUseCase,
    private val packsRepository: PacksRepository,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val settingsManager: SettingsManager,
) : UseCase<DocEgaisEnterPdfBarcodeScanUseCase.Result,
        DocEgaisEnterPdfBarcodeScanUseCase.Params>() {

    data class Params(
        val barcodeArgs: BarcodeArgs,
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails?,
    )

    sealed class Result {
        data class NewDocDetails(
            val docDetails: DocDetails,
            val isEgaisArtAcceptByParts: Boolean
        ) : Result()
        data class ShowBaseStep(val barcodeArgs: BarcodeArgs) : Result()
    }

    /**
     * Line breaks are stripped before any length check, so the 68 and 150 length rules see only
     * the mark itself.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        // Prepare barcode
        params.barcodeArgs.barcode = params.barcodeArgs.barcode.replace("\r\n", "")
        // If barcode is neither EAN13 nor PDF417 then return parameters to show the base step
        if (!params.barcodeArgs.isEAN13 && !params.barcodeArgs.isPDF417) {
            // Only EAN13 and PDF417 are handled here. Every other type goes to the base step.
            return Result.ShowBaseStep(params.barcodeArgs).toRight()
        }

        // If barcode length is 150 and egais version is 2.0 then return error
        if (params.barcodeArgs.barcode.length == 150 &&
            params.doc.template.egaisVersion == EgaisVersion.V_2_0
        ) {
            // A 150-character mark is rejected for EGAIS 2.0 templates before any lookup is made.
            return Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan
                .RequiredEgaisVersion30.toLeft()
        }

        // If template does not compare egais articles then an EAN13 barcode goes to the base step
        if (!params.doc.template.isEgaisCompare && params.barcodeArgs.isEAN13) {
            // EAN13 enters the excise flow only when the template compares EGAIS articles. PDF417
            // always proceeds.
            return Result.ShowBaseStep(params.barcodeArgs).toRight()
        }

        return findEgaisArt(params)
    }

    /**
     * Find egais art.
     * - Check that the barcode can be an excise mark and was not scanned yet.
     * - Fill doc details with the egais article found by the barcode and verify them.
     */
    private suspend fun findEgaisArt(params: Params): Either<Failure, Result> {
        // A barcode counts as an excise mark when it is 68 or 150 characters long, when the
        // scanner reported PDF417, or when docInfo accepts it. The two later checks are lazy, so
        // they only run if the length check fails.
        val isBarcodeLengthValid = arrayOf(68, 150).contains(params.barcodeArgs.barcode.length)
        val isBarcodePdf417 by lazy { params.barcodeArgs.barcodeType == BarcodeTypes.PDF417 }
        val isBarcodeValidForEgais by lazy { params.docInfo.isBarcodeValidForEgais(params.barcodeArgs.barcode) }

        if (!isBarcodeLengthValid && !isBarcodePdf417 && !isBarcodeValidForEgais) {
            return Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.RequiredScanAM
                .toLeft()
        }
        // Without incoming details, new ones are built from the current cell, or an empty Cell,
        // and the operation type.
        var innerDocDetails = params.docDetails ?: DocDetails(
            cell = params.docInfo.cell ?: Cell(),
            operationType = params.docInfo.operationType,
        )

        // Check if current barcode was already scanned
        // If barcode was already scanned then return error
        if (docDetailsRepository.getCountOfPdfInSelectLogEither(
                params.doc.outID, params.barcodeArgs.barcode, params.doc.template.isMultiDoc
            ).doOnLeft {
                // This returns from findEgaisArt, so a failed count query is reported instead of
                // being read as zero.
                return it.toLeft()
            }.rightOrNull() as Int > 0
        ) {
            return Failure.FeatureFailure.Document
                .EgaisEnterPdfBarcodeScan.BarcodeAlreadyScanned.toLeft()
        }
        // Complex filling of doc details with egais info (article, box quantity)
        innerDocDetails = fillDocDetails(innerDocDetails, params)
            .doOnLeft { return it.toLeft() }.rightOrNull()!!
        // Verification of doc details against the task and the doc
        return innerDocDetails.verifyDocDetails(params)
    }

    /**
     * Function fill doc details entity with egais art info.
     */
    private suspend fun fillDocDetails(
        docDetails: DocDetails,
        params: Params
    ): Either<Failure, DocDetails> {
        val docSettings = params.doc.getSettingsByType(params.docInfo.operationType)

        // Any article already on passed-in details is discarded, so each scan starts from a fresh
        // EgaisArt.
        docDetails.egaisArt = EgaisArt()
        docDetails.egaisArt.barcodeFull = params.barcodeArgs.barcode
        // The alcocode is decoded before any search because local and server lookups both use it.
        docDetails.egaisArt.alcocode = decodeAlcocodeFromExciseBarcodeIfNeededUseCase.run(
            docDetails.egaisArt.barcodeFull
        ).doOnLeft { return it.toLeft() }.rightOrNull()!!
        // Offline mode always searches locally, whatever artScanAction says.
        // IN_BASE_FIRST_ON_SERVER_SECOND also goes through findLocally, which may fall back to the
        // server.
        val egaisArt = if (params.doc.isOfflineMode ||
            docSettings.artScanAction !in arrayOf(
                ArtScanAction.ON_SERVER, ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND
            )
        ) {
            findLocally(docDetails, params)
                .doOnLeft { return it.toLeft() }.rightOrNull()!!
        } else { // Find egaisArt on server
            findOnServer(docDetails, params).doOnLeft { return it.toLeft() }.rightOrNull()!!
        }

        // A missing pack is passed as an empty string to the pack quantity sum.
        if (docSettings.usePackMode == UsePack.BOX) {
            if (params.docInfo.previousDocDetails != null) {
                // In box mode every mark must belong to the same article as the previous details.
                // The first scan in a box has no previous details and sets that article.
                if (egaisArt.id != params.docInfo.previousDocDetails?.egaisArt?.id) {
                    return Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan
                        .EgaisArtFromOtherPack.toLeft()
                }
            }
            // Get qtyInBox by egaisArt
            docDetails.qtyInBox = packsRepository.getSumQtyInPackEgaisEither(
                params.doc.outID,
                params.docInfo.pack ?: "",
                egaisArt.alcocode
            ).doOnLeft { return it.toLeft() }.rightOrNull() as Int
        }

        return docDetails.toRight()
    }

    /**
     * Function tries to find egais article on server. If article is not found then function
     * try to find it locally (if doc settings allow it). Also function checks if article
     * is in task and saves the found article.
     */
    private suspend fun findOnServer(docDetails: DocDetails, params: Params): Either<Failure, EgaisArt> {
        val docSettings = params.doc.getSettingsByType(params.docInfo.operationType)

        // Check if article exists in egais base (not only locally)
        val egaisArtInBase = egaisArtsRepository.findEgaisArtEither(
            docOutID = params.doc.outID,
            pdfBarcode = docDetails.egaisArt.barcodeFull,
            alcoCode = docDetails.egaisArt.alcocode,
            findLocal = false
        ).rightOrNull() ?: EgaisArt()


        // The scan use case is called only when the base lookup missed. It is also called when the
        // template compares EGAIS articles and the found article is NOT_COMPARED.
        var egaisArt: Either<Failure, EgaisArt> = if (egaisArtInBase.isFindInBase &&
            (!params.doc.template.isEgaisCompare || egaisArtInBase.compared != ComparedType.NOT_COMPARED)
        ) egaisArtInBase.toRight() else {
            onArtEgaisScanUseCase.run(
                OnArtEgaisScanUseCaseParams(
                    artId = docDetails.art?.id!!,
                    barcode = docDetails.barcode.barcode,
                    pdfBarcode = params.barcodeArgs.barcode,
                    docOutId = params.doc.outID,
                    cell = params.docInfo.cell?.barcode ?: "",
                )
            )
        }

        // If egaisArt is not found globally and doc settings allow then try to find it locally
        if (egaisArt.isLeft && docSettings.artScanAction == ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND){
            // Local fallback runs only after a server failure under
            // ON_SERVER_FIRST_IN_BASE_SECOND. Its result replaces the server error, so only the
            // local failure is mapped below.
            egaisArt = egaisArtsRepository.findEgaisArtEither(
                docOutID = params.doc.outID,
                pdfBarcode = docDetails.egaisArt.barcodeFull,
                alcoCode = docDetails.egaisArt.alcocode,
                findLocal = true
            ).map { it ?: EgaisArt() }
        }

        // Search errors handling
        when (egaisArt) {
            is Either.Right -> {}
            is Either.Left -> {
                val err = egaisArt.a
                // HandledError is passed on unchanged. Every other failure, local or remote,
                // becomes EgaisArtNotFound.
                return if (err is Failure.MainFailure.RemoteFailure.HandledError) {
                    err.toLeft()
                } else {
                    Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFound
                        .toLeft()
                }
            }
        }

        val finalEgaisArt = egaisArt.rightOrNull()!!
        // The decoded alcocode is kept here because the next line replaces docDetails.egaisArt
        // with the found article. The scanned barcode and this alcocode are then written back onto
        // it.
        val alcocode = docDetails.egaisArt.alcocode

        docDetails.egaisArt = egaisArt.rightOrNull()!!
        docDetails.egaisArt.barcodeFull = params.barcodeArgs.barcode
        docDetails.egaisArt.alcocode = alcocode

        // Calc if articles is in task
        docDetails.egaisArt.isFindInTask = (egaisArtsRepository.getQtyInTask(
            params.doc.outID, finalEgaisArt.id
        )
            .doOnLeft { return it.toLeft() }.rightOrNull() as Int) > 0

        // The article is saved only when it has a non-empty id.
        if (docDetails.egaisArt.id.isNotEmpty()) {
            egaisArtsRepository.insertOrUpdateEither(finalEgaisArt)
                .doOnLeft { return it.toLeft() }
        }

        return finalEgaisArt.toRight()
    }

    /**
     * Function tries to find egais article locally and if it is not found - try to find on server.
     */
    private suspend fun findLocally(docDetails: DocDetails, params: Params): Either<Failure, EgaisArt> {
        // Get settings of current operation type
        val docSettings = params.doc.getSettingsByType(params.docInfo.operationType)

        docDetails.egaisArt.barcodeFull = params.barcodeArgs.barcode

        // Try to find egais art in database locally
        docDetails.egaisArt = egaisArtsRepository.findEgaisArtEither(
            docOutID = params.doc.outID,
            pdfBarcode = docDetails.egaisArt.barcodeFull,
            alcoCode = docDetails.egaisArt.alcocode,
            findLocal = true
        ).rightOrNull() ?: EgaisArt()

        // If egais art is not found in local database and settings allow to search it on server
        // then try to search it there
        val egaisArt = if (docDetails.egaisArt.isFindInBase || params.doc.isOfflineMode ||
            docSettings.artScanAction != ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND
        ) {
            // The local result is used as is when it was found, when offline, or when the setting
            // is not IN_BASE_FIRST_ON_SERVER_SECOND. A local miss then yields an empty EgaisArt
            // rather than a failure.
            docDetails.egaisArt
        } else {
            findOnServer(docDetails, params).doOnLeft { return it.toLeft() }.rightOrNull()!!
        }

        // If doc has task, doc settings not allow exceed task and egais article not available
        // in doc task then return error
        if (params.doc.hasTaskSelect && !docDetails.egaisArt.isFindInTask &&
            docSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW
        ) {
            // This runs only when the doc has a task, the article is not in it, and exceeding the
            // task is NOT_ALLOW.
            return Failure.FeatureFailure
                .Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFoundInTask.toLeft()
        }

        return egaisArt.toRight()
    }

    /**
     * Function verifies doc details against the doc task (for egais 3.0 docs with task)
     * and against the qty already in the doc.
     */
    private suspend fun DocDetails.verifyDocDetails(params: Params): Either<Failure, Result> {
        // Load doc settings
        val docSettings = params.doc.getSettingsByType(params.docInfo.operationType)
        // The task quantity check applies only to EGAIS 3.0 templates with a task selected.
        if (params.doc.template.egaisVersion == EgaisVersion.V_3_0) {
            // If doc has task and egais art is not in task and task exceed is not allowed then:

            if (params.doc.hasTaskSelect) {
                // 1. If egais article is found in task by current pdf417 barcode then
                // the task qty is not checked
                val isArtInSelectTaskByPdfEither = docDetailsRepository
                    .isArtInSelectTaskByPdfEither(
                        params.doc.outID, egaisArt.id, egaisArt.barcodeFull
                    )
                val isArtInSelectTaskByPdf = isArtInSelectTaskByPdfEither
                    .doOnLeft { return it.toLeft() }.rightOrNull()!!


                // The remaining-qty check is skipped when this exact mark is already in the task,
                // or when the mark is 150 characters long.
                if (!isArtInSelectTaskByPdf && egaisArt.barcodeFull.length != 150) {
                    // Calc how many left to complete task
                    val qtyLeftToCompleteTaskEither = docDetailsRepository
                        .howManyLeftToCompleteTaskEither(params.doc.outID, egaisArt.id, true)
                    // For example, 1 left passes. 0 or a negative value means the task is already
                    // met, and it is rejected when exceeding is NOT_ALLOW.
                    val qtyLeftToCompleteTask =
                        qtyLeftToCompleteTaskEither.doOnLeft { return it.toLeft() }.rightOrNull() as Int

                    // If qty left to complete task is less than 1 then task is exceeded
                    // If exceed task is forbidden return error

                    if (
                        qtyLeftToCompleteTask <= 0 &&
                        docSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW
                    ) {
                        return Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan
                            .TaskExceed.toLeft()
                    }
                }
            }
        }

        // Only a failure matters here. On success these details are returned, not the use case's
        // value.
        this.verifyQtyInDoc(params).doOnLeft { return it.toLeft() }

        // Details produced by this flow are never marked as accepted by parts.
        return Result.NewDocDetails(
            docDetails = this, false
        ).toRight()
    }


    private suspend fun DocDetails.verifyQtyInDoc(params: Params): Either<Failure, DocDetails> {
        // Load doc settings
        val docSettings = params.doc.getSettingsByType(params.docInfo.operationType)

        // The unnamed arguments are positional and must stay in the order of
        // DocVerifyDocDetailQtyUseCase.Params.
        docVerifyDocDetailQtyUseCase.run(
            DocVerifyDocDetailQtyUseCase.Params(
                docDetails = this,
                null,
                template = params.doc.template,
                operationType = params.docInfo.operationType,
                docOutIDList = params.docInfo.getDocOutIdListIfParent(params.doc),
                cellBarcode = params.docInfo.cell?.barcode ?: "",
                tareBarcode = params.docInfo.tare?.barcode ?: "",
                unitId = this.barcode.unitId,
                pack = if (this.boxPack.isEmpty()) this.pack else this.boxPack,
                needCheckCell = docSettings.enterCellType
                    in listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS),
                false,
                true,
                false,
                null,
                null,
            )
        ).doOnLeft { return it.toLeft() }

        return this.toRight()
    }
}
