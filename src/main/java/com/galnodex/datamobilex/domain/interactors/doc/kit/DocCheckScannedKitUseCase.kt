package com.galnodex.datamobilex.domain.interactors.doc.kit

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.marking.Marking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrNone
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.arts.kit.IsKitHasArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.marking.DocCheckInputMarkingDataForDetailUseCase

/**
 * Use case that validates a scanned kit artifact before it is added to a document task.
 *
 * The flow runs a sequence of checks: empty kit, disabled item, collect-as-marking
 * kit, optional input marking validation, price resolution and quantity loading.
 * Each check short-circuits the chain when it fails.
 *
 * @property docDetailsRepository Source of document details / price queries.
 * @property isKitHasArtsUseCase Validates that the kit contains at least one nested art.
 * @property docCheckInputMarkingDataForDetailUseCase Validates manual input marking data.
 * @property getDocKitQtyUseCase Reads log and task quantities for a kit reference.
 * @property markingLocator Resolves marking instances from scanned barcodes.
 * @property licenseProvider Provides allow-checks-by-task configuration.
 */
class DocCheckScannedKitUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val isKitHasArtsUseCase: IsKitHasArtsUseCase,
    private val docCheckInputMarkingDataForDetailUseCase: DocCheckInputMarkingDataForDetailUseCase,
    private val getDocKitQtyUseCase: GetDocKitQtyUseCase,
    private val markingLocator: MarkingLocator,
    private val licenseProvider: LicenseProvider,
) : UseCase<DocCheckScannedKitUseCase.Result, DocCheckScannedKitUseCase.Params>() {

    /**
     * Input bundle for the kit validation pipeline.
     *
     * @property doc Task document containing templates/settings.
     * @property docInfo Document context (operation type, cell/tare/pack).
     * @property docDetails Detail row currently being processed; mutated in place by checks.
     * @property scanInfo Barcode scan info forwarded into the result.
     * @property barcodeArgs Optional parsed barcode args, possibly updated with KIZ data.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
    )

    /**
     * Validation success payload.
     *
     * @property docDetails Mutated detail row, ready to be persisted.
     * @property scanInfo Scan info from the input params.
     * @property barcodeArgs Possibly updated barcode args (with KIZ attached).
     */
    class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val docDetails = params.docDetails
            val scanInfo = params.scanInfo
            val operationType = docInfo.operationType
            val taskSettings = doc.getSettingsByType(operationType)

            // Failures are threaded down the chain as Left values, so every later step runs only
            // if all earlier ones passed. The empty-kit check comes first so that a kit without an
            // art id or without nested arts is reported as such before the disabled check.
            val disabledResult = when (val emptyKitResult = checkEmptyKit(docDetails)) {
                is Either.Left -> Either.Left(emptyKitResult.a)
                is Either.Right -> checkDisabled(docDetails)
            }
            val collectAsMarkingResult = when (disabledResult) {
                is Either.Left -> Either.Left(disabledResult.a)
                is Either.Right -> checkCollectAsMarkingKit(docDetails, barcodeArgs)
            }
            // The first early return in the chain. Only a Right past this point carries the
            // Boolean that decides whether input marking is validated.
            val isCollectAsMarkingKit = when (collectAsMarkingResult) {
                is Either.Left -> return Either.Left(collectAsMarkingResult.a)
                is Either.Right -> collectAsMarkingResult.b
            }
            // A kit collected as marking asks for this step even when the template is not a
            // markings document. checkInputMarkingData still calls the nested validation only for
            // markings documents.
            val needCheckInputMarking =
                doc.template.markingSettings.isMarkingsDoc || isCollectAsMarkingKit
            val inputMarkingResult = ifEitherOrNone(needCheckInputMarking) {
                // checkNotNull throws when the step is null. The catch below turns that into the
                // generic Error failure rather than a typed one.
                checkInputMarkingData(
                    docDetails = docDetails,
                    taskSettings = taskSettings,
                    step = checkNotNull(docInfo.step),
                    markingSettings = doc.template.markingSettings
                )
            }
            val fillDetailsResult = when (inputMarkingResult) {
                is Either.Left -> Either.Left(inputMarkingResult.a)
                is Either.Right -> fillDetails(docDetails, docInfo, operationType, taskSettings)
            }
            val fillPriceResult = when (fillDetailsResult) {
                is Either.Left -> Either.Left(fillDetailsResult.a)
                is Either.Right -> fillPrice(docDetails, doc)
            }
            val result = when (fillPriceResult) {
                is Either.Left -> Either.Left(fillPriceResult.a)
                is Either.Right -> verifyDetailQty(
                    docIdList = docInfo.getDocOutIdListIfParent(doc),
                    operationType = operationType,
                    docDetails = docDetails,
                    taskSettings = taskSettings,
                    cell = docInfo.cell,
                    tare = docInfo.tare,
                    pack = docInfo.pack
                )
            }

            when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> Either.Right(
                    Result(
                        docDetails = docDetails,
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception from the checks, repositories or nested use cases ends up here as a
            // single Error failure that wraps the cause.
            Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error(e).toLeft()
        }
    }

    private fun checkDisabled(docDetails: DocDetails): Either<Failure, None> {
        return if (docDetails.isDisabled) {
            Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemIsDisabled.toLeft()
        } else {
            None.toRight()
        }
    }

    private fun fillPrice(docDetails: DocDetails, doc: Doc): Either<Failure, None> {
        // When art is null, an empty id and an art price of 0.0 are passed. The current detail
        // price is passed as well.
        val priceFromTaskEither = docDetailsRepository
            .getPriceFromTaskEither(
                doc.outID,
                docDetails.art?.id.orEmpty(),
                docDetails.art?.price ?: 0.0f,
                docDetails.price
            )
        return when (priceFromTaskEither) {
            is Either.Left -> Either.Left(priceFromTaskEither.a)
            is Either.Right -> {
                // The repository result overwrites the detail price.
                docDetails.price = priceFromTaskEither.b.toFloat()
                None.toRight()
            }
        }
    }

    /**
     * A null art id fails with IdIsEmptyOrNull, and a kit with no nested arts fails with
     * HasNotArts. Failures from the nested use case pass through unchanged.
     */
    private suspend fun checkEmptyKit(docDetails: DocDetails): Either<Failure, None> {
        val kitId = docDetails.art?.id
        return if (kitId != null) {
            when (val hasArtsResult = isKitHasArtsUseCase.run(IsKitHasArtsUseCase.Params(kitId))) {
                is Either.Left -> Either.Left(hasArtsResult.a)
                is Either.Right -> if (hasArtsResult.b) {
                    None.toRight()
                } else {
                    Failure.FeatureFailure.Document.Kit.HasNotArts(docDetails).toLeft()
                }
            }
        } else {
            Failure.FeatureFailure.Document.Kit.IdIsEmptyOrNull(docDetails).toLeft()
        }
    }

    private suspend fun checkInputMarkingData(
        docDetails: DocDetails,
        taskSettings: DocTaskSettings,
        step: DocStep,
        markingSettings: MarkingSettings,
    ): Either<Failure, None> {
        return if (markingSettings.isMarkingsDoc) {
            docCheckInputMarkingDataForDetailUseCase.run(
                DocCheckInputMarkingDataForDetailUseCase.Params(
                    docDetails,
                    taskSettings,
                    step,
                    markingSettings
                )
            )
        } else {
            None.toRight()
        }
    }

    private fun fillDetails(
        docDetails: DocDetails,
        docInfo: DocInfo,
        operationType: OperationType,
        taskSettings: DocTaskSettings,
    ): Either<Failure, DocDetails> {
        // Pack and pack attributes are always overwritten, and a null becomes empty.
        docDetails.pack = docInfo.pack.orEmpty()
        docDetails.packAttrs = docInfo.packAttrs.orEmpty()
        docDetails.operationType = operationType
        // Cell and tare are copied only when the cell is entered before the art. A missing one
        // becomes an empty Cell(), so the fields are never left null in that mode. In other modes
        // the existing values stay.
        if (taskSettings.enterCellType in listOf(
                EnterCellType.BEFORE_ART,
                EnterCellType.BEFORE_ART_ALWAYS
            )
        ) {
            docDetails.cell = docInfo.cell ?: Cell()
            docDetails.tare = docInfo.tare ?: Cell()
        }
        // This step never fails. The returned details are the same instance that was mutated
        // above.
        return docDetails.toRight()
    }

    /**
     * Determines whether the scanned barcode is intended to collect a kit as a marking flow.
     *
     * If yes, the parsed KIZ is stored in the barcode args and in the detail row so that
     * downstream steps can rely on it.
     */
    private fun checkCollectAsMarkingKit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
    ): Either<Failure, Boolean> {
        var isCollectingKitAsMarking = false
        val arr = arrayOf(BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX)

        var markingImpl: Marking? = null
        // A null barcodeArgs gives a null type, which is not in the array, so no marking lookup
        // happens. Only GS1 and GS1 DataMatrix barcodes can start the marking flow.
        if (barcodeArgs?.barcodeType in arr) {
            if (barcodeArgs != null) {
                markingImpl = markingLocator.getMarkingInstanceByBarcode(barcodeArgs.fullBarcode)
            }
            // Both conditions are needed: the barcode must resolve to a marking instance, and the
            // art must be marking by type. Either one alone leaves the flag false and the KIZ
            // untouched.
            isCollectingKitAsMarking = markingImpl != null && docDetails.art?.isMarkingByType() == true
            if (isCollectingKitAsMarking && markingImpl != null) {
                // The same parsed KIZ is stored in the barcode args returned in Result and in the
                // detail row.
                barcodeArgs?.kiz = Kiz(markingImpl.parseBarcode())
                barcodeArgs?.kiz?.let {
                    docDetails.kiz = it
                }
            }
        }

        // This check never fails. It only reports whether the kit is collected as marking.
        return Either.Right(isCollectingKitAsMarking)
    }

    /**
     * Reads log and task quantities for the kit position and copies them onto [docDetails].
     */
    private suspend fun verifyDetailQty(
        docIdList: List<String>,
        operationType: OperationType,
        docDetails: DocDetails,
        taskSettings: DocTaskSettings,
        cell: Cell?,
        tare: Cell?,
        pack: String?,
    ): Either<Failure, None> {
        // The art is non-null here because checkEmptyKit already required an art id. The cell
        // filter applies only when cell mode is in use and the cell is entered before the art. The
        // tare filter applies whenever tare mode is not NOT_USE.
        val qtyResult = getDocKitQtyUseCase.run(
            GetDocKitQtyUseCase.Params(
                operationType,
                docIdList,
                checkNotNull(docDetails.art).id,
                false,
                null,
                null,
                cell?.barcode,
                tare?.barcode,
                null,
                pack,
                taskSettings.useCellMode != UseCell.NONE &&
                        taskSettings.enterCellType in listOf(
                    EnterCellType.BEFORE_ART,
                    EnterCellType.BEFORE_ART_ALWAYS
                ),
                taskSettings.useTareMode != UseTareMode.NOT_USE,
                false,
                licenseProvider.isAllowsTaskCheck()
            )
        )
        return when (qtyResult) {
            is Either.Left -> Either.Left(qtyResult.a)
            is Either.Right -> {
                // Log quantity feeds both qty and selectedQty, and task quantity feeds both
                // taskQty and realTaskQty. For example, logQty 3 and taskQty 10 give qty 3,
                // selectedQty 3, taskQty 10 and realTaskQty 10.
                docDetails.qty = qtyResult.b.logQty
                docDetails.selectedQty = qtyResult.b.logQty
                docDetails.taskQty = qtyResult.b.taskQty
                docDetails.realTaskQty = qtyResult.b.taskQty
                None.toRight()
            }
        }
    }
}
