/*
 * Checks a scanned product line against the document template, fills in that line's fields, and
 * decides how the scan proceeds. run first rejects disabled or wrongly marked items. It then
 * copies barcode, pack, serial, cell, task quantity and price data into the given DocDetails and
 * ScanInfo, changing them in place. Quantity is checked through DocVerifyDocDetailQtyUseCase,
 * followed by EGAIS, licence and task rules. Task rules need taskQty and isArtHasTask set first.
 * The outcome is a Failure on the Left or one of three Result kinds on the Right, each carrying
 * the mutated objects.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Фильтр ТСД документа при сканировании ШК товара.
 */
class DocFilterCheckItemOnArtScanUseCase(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val barcodesRepository: BarcodesRepository,
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocFilterCheckItemOnArtScanUseCase.Result, DocFilterCheckItemOnArtScanUseCase.Params>() {

    /**
     * Input of run; docDetails and scanInfo are changed in place, and the same instances come back
     * in the Result.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Successful outcomes share the possibly updated line, scan info and barcode arguments so the
     * caller can continue with them.
     */
    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        /**
         * The scan may continue normally.
         */
        class Next(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        /**
         * A marked item in a marking document has zero task quantity while the task action is
         * NOT_ALLOW or WITH_QUESTION; the task must be checked further.
         */
        class CheckTask(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        /**
         * The item is not in the task and the settings require asking the user.
         */
        class ArtNotFindInTask(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }

    /**
     * Each repository call returns Either; a Left is returned at once, so later enrichment steps
     * never run on a failed read.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val docDetails = params.docDetails
            val scanInfo = params.scanInfo
            // A null step throws here; the catch at the end turns it into the Error failure.
            val step = docInfo.step!!
            val operationType = docInfo.operationType
            val docSettings = doc.getSettingsByType(operationType)

            // Если позиция отключена
            if (docDetails.isDisabled) {
                return Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemIsDisabled.toLeft()
            }

            val markingWithOutKmTypes = listOf(
                MarkType.WITHOUT_KM, MarkType.USUAL
            )
            val withoutKmArtType = markingWithOutKmTypes.contains(docDetails.art?.markType)
            // Entry without a KM is allowed for ALLOW, or for INSIDE_PACK only when packs are
            // entered before the item; for example INSIDE_PACK with another pack mode gives false.
            val withoutKmAllowed =
                doc.template.markingSettings.withoutKmEnterType == WithoutKmEnterType.ALLOW || (
                        doc.template.markingSettings.withoutKmEnterType == WithoutKmEnterType.INSIDE_PACK
                                && docSettings.usePackMode == UsePack.BEFORE_ART)
            // Mark-art scanning only counts while the step waits for an item.
            val hasMarkingMode = doc.template.markingSettings.eanScanType == MarkEanScanType.MARK_ART
                    && step.state == DocStepState.WAIT_ART
            // Rejection needs every condition: a marking document, scanning DISABLE or MARK_ART
            // while waiting for an item, an item not USUAL, an empty GTIN, and neither the
            // settings nor the item's mark type allowing entry without a KM. A null art throws and
            // ends in the Error failure.
            if (doc.template.markingSettings.isMarkingsDoc
                && (doc.template.markingSettings.eanScanType == MarkEanScanType.DISABLE
                        || hasMarkingMode)
                && docDetails.art!!.markType != MarkType.USUAL
                && docDetails.kiz.gtin == ""
                && !withoutKmAllowed
                && !withoutKmArtType
            ) {
                return Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemRequireMarkingDoScanMark.toLeft()
            }

            // Если в документе допускаются только маркируемые товары, а позиция без маркировки
            if (doc.template.markingSettings.isMarkingsDoc
                && doc.template.markingSettings.isOnlyMarkArt
                && docDetails.art!!.markType == MarkType.USUAL
            ) {
                // Only a marking document with isOnlyMarkArt rejects USUAL items.
                return Failure.FeatureFailure.Document.CheckItemOnArtScan.DocNeedOnlyArtWithMark.toLeft()
            }

            // Получаем количество строк лога в документе
            when (val qtyArtInDoc = getQtyArtInDoc(doc, docInfo.operationType)) {
                is Either.Left -> return qtyArtInDoc.a.toLeft()
                is Either.Right -> qtyArtInDoc.b
            }

            // Признак использования серийного номера берём из справочника ШК
            val barcode = when (val barcodeEither = barcodesRepository.getByBarcodeAndArtIdEither(
                barcode = docDetails.barcode.barcode, artId = docDetails.art?.id ?: ""
            )) {
                is Either.Left -> return barcodeEither.a.toLeft()
                is Either.Right -> barcodeEither.b
            }
            // useSn comes from the barcode record matched by barcode and item id; when no record
            // is found, the line keeps its own value.
            docDetails.barcode.useSn = barcode?.useSn ?: docDetails.barcode.useSn

            // Упаковка
            docDetails.pack = docInfo.pack ?: ""
            // A null pack or pack attribute becomes an empty string, so the line never keeps pack
            // data from an earlier scan.
            docDetails.packAttrs = docInfo.packAttrs ?: ""

            // Серийный номер: из позиции или из внешнего источника
            docDetails.sn = docDetails.sn.ifEmpty { scanInfo.externalSn?.sn ?: "" }

            // Адреса
            if (docSettings.enterCellType == EnterCellType.BEFORE_ART) {
                // Cell and tare are copied only when cells are entered before the item; null ones
                // become an empty Cell.
                docDetails.cell = docInfo.cell ?: Cell()
                docDetails.tare = docInfo.tare ?: Cell()
            }

            // Получаем признак наличия позиции в задании
            docDetails.operationType = operationType
            // A null count counts as zero, so the item has a task only if the count is above zero;
            // the last argument is false here and true in the insert branch below.
            val artHasTask =
                when (val countTask = docDetailsRepository.getCountTaskByArtIdEither(
                    docDetails,
                    doc.outID,
                    operationType,
                    false
                )) {
                    is Either.Left -> return countTask.a.toLeft()
                    is Either.Right -> countTask.b ?: 0
                } > 0
            scanInfo.isArtHasTask = artHasTask

            // Суммарное количество в задании по всем документам
            docDetails.taskQty = 0f
            // Task quantities of all ids from getDocOutIdListIfParent are summed, e.g. 3 and 2
            // give taskQty 5; an empty list leaves 0.
            val outID = docInfo.getDocOutIdListIfParent(doc)
            for (docId in outID) {
                val taskQty = when (val taskQtyEither = docDetailsRepository.getTaskQtyByArtIdEither(
                    docDetails,
                    docId,
                    operationType,
                    false,
                    docSettings.isCheckCellByTask
                )) {
                    is Either.Left -> return taskQtyEither.a.toLeft()
                    is Either.Right -> taskQtyEither.b
                }
                docDetails.taskQty += taskQty
                // After the loop realTaskQty equals the full sum.
                docDetails.realTaskQty = docDetails.taskQty
            }

            // Цена из задания
            val priceFrom = when (val priceEither = docDetailsRepository.getPriceFromTaskEither(
                docId = doc.outID,
                artId = docDetails.art?.id ?: "",
                artPrice = docDetails.art?.price ?: 0f,
                selectedArtPrice = docDetails.price
            )) {
                is Either.Left -> return priceEither.a.toLeft()
                is Either.Right -> priceEither.b
            }
            // The line's price is replaced by what the repository derives from the task, the item
            // price and the price already on the line.
            docDetails.price = priceFrom

            // Если вставка с повторным сканированием товара и лог отбора используется как задание для вставки
            if (operationType == OperationType.INSERT
                && doc.template.isScanArtAgain && doc.template.isUseSelectLogAsInsertTask
            ) {
                // For an insert with a repeat scan that uses the select log, the limit quantity
                // replaces the summed task quantity, and the task flag is recounted with the last
                // argument true, overwriting the earlier flag.
                docDetails.taskQty = docDetails.limitQty
                val artHasTaskOnInsert =
                    when (val countTaskOnInsert = docDetailsRepository.getCountTaskByArtIdEither(
                        docDetails,
                        doc.outID,
                        operationType,
                        true
                    )) {
                        is Either.Left -> return countTaskOnInsert.a.toLeft()
                        is Either.Right -> countTaskOnInsert.b ?: 0
                    } > 0
                scanInfo.isArtHasTask = artHasTaskOnInsert
            }

            // Для позиции, не являющейся палетой, проверяем допустимое количество
            if (!docDetails.isPalletArt) {
                // Each scan counts as 1 unless an external quantity is given; pallet items skip
                // this and keep their quantity.
                docDetails.qty = scanInfo.qtyFromExternal ?: 1f
                // Only a Left matters here; serial, KM and pack checks are turned off, and the
                // cell is checked only when it was entered before the item.
                when (val verifyResult = docVerifyDocDetailQtyUseCase.run(
                    DocVerifyDocDetailQtyUseCase.Params(
                        docDetails = docDetails,
                        scanInfo = scanInfo,
                        template = doc.template,
                        operationType = operationType,
                        docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                        cellBarcode = docInfo.cell?.barcode ?: "",
                        tareBarcode = docInfo.tare?.barcode,
                        unitId = docDetails.barcode.unitId,
                        pack = docDetails.boxPack.ifEmpty { docDetails.pack },
                        needCheckCell = docSettings.enterCellType == EnterCellType.BEFORE_ART,
                        needCheckSN = false,
                        needCheckKM = false,
                        needCheckPack = false,
                        collectedKit = docInfo.collectedKit
                    )
                )) {
                    is Either.Left -> return verifyResult.a.toLeft()
                    is Either.Right -> verifyResult.b
                }
            }

            // Если нужна проверка с отправкой данных и сверкой с ЕГАИС
            if (doc.template.isUseEgais && !docDetails.isBeer()) {
                // Beer is exempt. For V_2_0, comparison mode continues at once and skips the
                // licence and task rules; otherwise a PDF417 scan is demanded. V_3_0 always
                // demands it; other versions go on.
                if (doc.template.egaisVersion == EgaisVersion.V_2_0) {
                    // Надо сканировать Pdf417
                    return if (doc.template.isEgaisCompare) {
                        Result.Next(docDetails, scanInfo, barcodeArgs).toRight()
                    } else {
                        Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417.toLeft()
                    }
                } else if (doc.template.egaisVersion == EgaisVersion.V_3_0) {
                    // Надо сканировать Pdf417
                    return Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417.toLeft()
                }
            }

            // Если лицензия не допускает проверку по заданию, на этом проверка заканчивается
            if (!licenseProvider.isAllowsTaskCheck()) {
                // Without this licence the task rules below are never applied.
                return Result.Next(docDetails, scanInfo, barcodeArgs).toRight()
            }

            // Если есть задание, а количество позиции в нём нулевое, действуем с учетом настройки
            val isSelectCheck = operationType == OperationType.SELECT && doc.hasTaskSelect
            // A task rule applies only when the operation's document actually has a task of that
            // kind.
            val isInsertCheck = operationType == OperationType.INSERT && doc.hasTaskInsert
            // Only a task quantity of exactly zero reaches these rules; any positive quantity, or
            // IGNORE, falls through to Next.
            if (docSettings.taskExceedAction != TaskExceedAction.IGNORE
                && (isInsertCheck || isSelectCheck) && docDetails.taskQty == 0f
            ) {
                // Если не разрешено превышать количсество товара в задании
                if (docSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW) {
                    // Если маркировочный документ и товар маркируемый
                    if (doc.template.markingSettings.isMarkingsDoc && docDetails.art?.markType != MarkType.USUAL) {
                        // NOT_ALLOW: marked items in a marking document go to CheckTask; all
                        // others fail with the item name.
                        return Result.CheckTask(docDetails, scanInfo, barcodeArgs).toRight()
                    } else {
                        return Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                            artName = docDetails.art?.name ?: ""
                        ).toLeft()
                    }
                } else if (docSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION) {
                    // Если маркировочный документ и товар маркируемый
                    if (doc.template.markingSettings.isMarkingsDoc && docDetails.art?.markType != MarkType.USUAL) {
                        return Result.CheckTask(docDetails, scanInfo, barcodeArgs).toRight()
                    }
                    // Unlike the IF_ABSENT variants, WITH_QUESTION asks even when the item appears
                    // in the task with zero quantity.
                    return Result.ArtNotFindInTask(docDetails, scanInfo, barcodeArgs).toRight()
                } else if (docSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK
                    && !scanInfo.isArtHasTask
                ) {
                    // An item present in the task but with zero quantity falls through to Next.
                    return Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                        artName = docDetails.art?.name ?: ""
                    ).toLeft()
                } else if (docSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK
                    && !scanInfo.isArtHasTask && !scanInfo.taskErrorWasShowed
                ) {
                    // Once the task error was shown for this scan, the question is skipped and the
                    // scan goes on as Next.
                    return Result.ArtNotFindInTask(docDetails, scanInfo, barcodeArgs).toRight()
                }
            }

            // Если все таки можно.
            return Result.Next(docDetails, scanInfo, barcodeArgs).toRight()
        } catch (err: Exception) {
            // Any exception, including the not-null assertions above, is wrapped in the Error
            // failure.
            return Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error(err)
                .toLeft()
        }
    }

    /**
     * Picks the document id whose log is counted: a parent uses its own outID, a child with a
     * non-empty parentDocOutId uses the parent's id, and any other document uses its own outID.
     */
    private fun getQtyArtInDoc(doc: Doc, operationType: OperationType): Either<Failure, Int> {
        val outId = if (doc.isParent) {
            doc.outID
        } else if (doc.isParent.not() && doc.parentDocOutId.length > 0) {
            doc.parentDocOutId
        } else {
            doc.outID
        }
        // A Left from here stops run before any field of the line is changed.
        return docDetailsRepository.getQtyArtInLogEither(operationType, outId)
    }
}
