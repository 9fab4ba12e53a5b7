/*
 * Checks one document detail line built from a scanned barcode and decides what the scan screen
 * does next. run fills the DocDetails and ScanInfo passed in Params in place: barcode SN usage,
 * pack, cell and tare, operation type, task quantity summed over the document's out IDs, price,
 * kit log and scanned quantity. It then runs the quantity check, the EGAIS gate, the license gate
 * and the task-exceed rules. The outcome is a Result subtype carrying those same objects, or a
 * Failure at the first failing step. The private SN helpers share the snStepSettings field, which
 * checkSn overwrites on each call.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocKitLog
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.interactors.doc.marking.DocCheckInputMarkingDataForDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * Проверяем данные строки из отсканированного штрихкода.
 */
class DocCheckScannedDetailUseCase(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val barcodesRepository: BarcodesRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val snTypesRepository: SnTypesRepository,
    private val formatSnAsDateUseCase: FormatSnAsDateUseCase,
    private val markingLocator: MarkingLocator,
    private val snRepository: SnRepository,
    private val snRemoteRepository: SnRemoteRepository,
    private val checkCorrectSnUseCase: CheckCorrectSnUseCase,
    private val getPreparedDataForSnLogicUseCase: GetPreparedDataForSnLogicUseCase,
    private val getSnStepSettingsUseCase: GetSnStepSettingsUseCase,
    private val docCheckInputMarkingDataForDetailUseCase: DocCheckInputMarkingDataForDetailUseCase
) : UseCase<DocCheckScannedDetailUseCase.Result, DocCheckScannedDetailUseCase.Params>() {

    /**
     * Starts as a default SnStepSettings and is replaced by checkSn before it is read there, so
     * between calls it holds whatever the last checkSn stored.
     */
    private var snStepSettings: SnStepSettings = SnStepSettings()

    /**
     * The steps run in a fixed order because later ones read what earlier ones wrote into
     * docDetails and scanInfo. For example, the task-exceed rules read taskQty and isArtHasTask.
     * Each step that yields an Either returns its Left at once, leaving the detail partly filled.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs: BarcodeArgs? = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val docDetails = params.docDetails
            val scanInfo = params.scanInfo
            // A null step throws here; the outer catch turns that into the Error failure, not a
            // crash.
            val step = docInfo.step!!
            val operationType: OperationType = docInfo.operationType
            val taskSettings = doc.getSettingsByType(operationType)
            val docSettings = settingsManager.docs()
            // A disabled line is rejected before any repository lookup or change to docDetails.
            if (docDetails.isDisabled) return Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemIsDisabled.toLeft()

            // The marking input check goes first, and its failure is returned unchanged to the
            // caller.
            val checkMarkingInputDataEither = docCheckInputMarkingDataForDetailUseCase.run(
                DocCheckInputMarkingDataForDetailUseCase.Params(
                    docDetails = docDetails,
                    taskSettings = taskSettings,
                    docStep = step,
                    markingSettings = doc.template.markingSettings
                )
            )
            if (checkMarkingInputDataEither is Either.Left) {
                return checkMarkingInputDataEither.a.toLeft()
            }

            /** Записываем параметры штрихкода */
            docDetails.barcode.apply {
                // Looks up the stored barcode record by barcode text and art id. An empty string
                // is passed when the art or its id is null.
                val barcodeResult =
                    barcodesRepository.getByBarcodeAndArtIdEither(barcode, docDetails.art?.id ?: "")
                // When no stored record is found, the Right value is null and the current useSn is
                // kept. A Left from the lookup ends run with that failure.
                barcodeResult.fold(
                    { return it.toLeft() }, { useSn = it?.useSn ?: useSn }
                )
            }

            // Null pack values from DocInfo become empty strings, so later checks like
            // boxPack.ifEmpty { pack } never see null.
            docDetails.pack = docInfo.pack ?: ""
            docDetails.packAttrs = docInfo.packAttrs ?: ""

            /** Если ячейка вводится до артикула, назначаем ячейку и тару. */
            if (listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(
                    taskSettings.enterCellType
                )
            ) {
                // Only in the enter-cell-before-art modes is the cell or tare overwritten; a
                // missing one becomes a new empty Cell instead of keeping the detail's previous
                // value.
                docDetails.cell = docInfo.cell ?: Cell()
                docDetails.tare = docInfo.tare ?: Cell()
            }

            /** Записываем тип операции */
            docDetails.operationType = operationType

            /** Получаем количество задачи по артикулу */
            val taskQtyResult = docDetailsRepository.getCountTaskByArtIdEither(
                docDetails,
                doc.outID,
                operationType,
                false
            )
            // A null count is read as 0. For example, a count of 3 sets isArtHasTask to true, and
            // null or 0 sets it to false. The INSERT block below may overwrite this flag.
            taskQtyResult.fold(
                { return it.toLeft() },
                { scanInfo.apply { isArtHasTask = (it ?: 0).toInt() > 0 } }
            )

            // Получаем количество в задании (TaskQty) КОЛИЧЕСТВО В ЗАДАНИИ
            docDetails.taskQty = 0f

            /**
             * Если включён режим комплектов и выбран комплект,
             * тогда запрашиваем TaskQty из задания на СБОРКУ
             */
            for (docOutId in docInfo.getDocOutIdListIfParent(doc)) {
                // Runs one task-quantity query per out ID from getDocOutIdListIfParent. The kit
                // path is used only when the kit has an art id and kit mode is ENABLED for this
                // operation type; otherwise the plain per-art query runs, honouring
                // isCheckCellByTask.
                val res =
                    if (docInfo.kitInfo?.details?.art?.id != null && doc.getSettingsByType(
                            operationType
                        ).useKitMode == DocUseKitMode.ENABLED
                    ) {
                        val taskSett = doc.getSettingsByType(docInfo.operationType)
                        // Cell and tare take part in the kit query unless their modes are NONE and
                        // NOT_USE respectively; the barcodes passed are the ones already in
                        // DocInfo and may be null.
                        val useCell = taskSett.useCellMode != UseCell.NONE
                        val useTare = taskSett.useTareMode != UseTareMode.NOT_USE
                        val kitArtId = docInfo.kitInfo?.details?.art?.id
                        val cellBarcode = docInfo.cell?.barcode
                        val tareBarcode = docInfo.tare?.barcode

                        // Marking kits and ordinary kits are counted by different repository
                        // queries; both need kitArtId, which the branch condition above already
                        // checked.
                        if (docInfo.kitInfo?.isMarking == true) {
                            docDetailsRepository.getTaskQtyInMarkingKitByArtId(
                                docDetails = docDetails,
                                docId = docOutId,
                                kitArtId = kitArtId!!,
                                typeTask = operationType,
                                isCheckCellByTask = useCell,
                                isCheckTareByTask = useTare,
                                cell = cellBarcode,
                                tare = tareBarcode
                            )
                        } else {
                            docDetailsRepository.getTaskQtyInKitByArtId(
                                docDetails = docDetails,
                                docId = docOutId,
                                kitArtId = kitArtId!!,
                                typeTask = operationType,
                                isCheckCellByTask = useCell,
                                isCheckTareByTask = useTare,
                                cell = cellBarcode,
                                tare = tareBarcode
                            )
                        }
                    } else {
                        docDetailsRepository.getTaskQtyByArtIdEither(
                            docDetails,
                            docOutId,
                            operationType,
                            false,
                            doc.getSettingsByType(operationType).isCheckCellByTask
                        )
                    }
                // Sums quantities over all out IDs, and realTaskQty follows the running total.
                // With two IDs giving 2 and 3, both end at 5. With no IDs, taskQty stays 0 and
                // realTaskQty is not touched.
                res.fold(
                    { return it.toLeft() },
                    { taskQty ->
                        docDetails.apply {
                            // Добавляем к задаче
                            this.taskQty = this.taskQty + taskQty.toFloat()
                            realTaskQty = this.taskQty
                        }
                    }
                )
            }

            /** Получаем цену по задаче, если она есть */
            val priceResult = docDetailsRepository.getPriceFromTaskEither(
                docId = doc.outID,
                artId = docDetails.art?.id ?: "",
                artPrice = docDetails.art?.price ?: 0f,
                selectedArtPrice = docDetails.price
            )
            // The repository picks the price from the task, given the art's own price (0 when
            // absent) and the price already on the detail; the result replaces docDetails.price.
            priceResult.fold(
                { return it.toLeft() }, { docDetails.price = it.toFloat() }
            )

            // A kit log is attached only when the kit has an art id. The barcode, full and raw
            // texts come from the kit detail's KIZ for marking kits and from the kit's barcode
            // args otherwise; the GS1 text always comes from barcode args. A null isMarking throws
            // and is caught as Error.
            if (docInfo.kitInfo != null && docInfo.kitInfo?.details?.art?.id != null) {
                docDetails.log.kit = DocKitLog(
                    docId = doc.outID,
                    artId = docInfo.kitInfo?.details!!.art!!.id!!,
                    operationType = docInfo.operationType,
                    isMarking = docInfo.kitInfo?.isMarking!!,
                    barcode = if (docInfo.kitInfo?.isMarking!!) {
                        docInfo.kitInfo?.details!!.kiz.ean
                    } else {
                        docInfo.kitInfo?.barcodeArgs?.barcode
                    },
                    barcodeFull = if (docInfo.kitInfo?.isMarking!!) {
                        docInfo.kitInfo?.details!!.kiz.fullBarcode
                    } else {
                        docInfo.kitInfo?.barcodeArgs?.fullBarcode
                    },
                    barcodeRaw = if (docInfo.kitInfo?.isMarking!!) {
                        docInfo.kitInfo?.details!!.kiz.rawBarcode
                    } else {
                        docInfo.kitInfo?.barcodeArgs?.rawBarcode
                    },
                    barcodeGs1 = docInfo.kitInfo?.barcodeArgs?.modifiedGs1Barcode,
                    kiz = docInfo.kitInfo?.details?.kiz!!
                )
            }

            /**
             * Если документ на инсерт и шаблон разрешает сканировать existing артикул, и есть параметр
             * блока приемка «Также использовать уже выбранный артикул по которому приемка в качестве задания на сканирование кода уже приёмки»
             * Мы должны взять количество и проверить есть ли артикул в задании
             */
            if (operationType == OperationType.INSERT
                && doc.template.isScanArtAgain
                && doc.template.isUseSelectLogAsInsertTask
            ) {
                // In this INSERT mode the summed task quantity is replaced by limitQty, and
                // isArtHasTask is recomputed with the last flag set to true, overwriting the value
                // set above.
                docDetails.taskQty = docDetails.limitQty
                val taskResult = docDetailsRepository.getCountTaskByArtIdEither(
                    docDetails,
                    doc.outID,
                    operationType,
                    true
                )
                taskResult.fold(
                    { return it.toLeft() },
                    { scanInfo.isArtHasTask = (it ?: 0).toInt() > 0 })
            }


            /** не паллетник артикль */
            if (!docDetails.isPalletArt) {
                /** Устанавливаем логику количества */
                docDetails.qty = when {
                    // Weight arts take their quantity in this order: the KIZ weight in grams, then
                    // the external quantity, then 1. Tare weight is subtracted from the external
                    // quantity only when both are set. For example, an external 2.5 with tare 0.3
                    // and isUseTareWeight gives 2.2.
                    isAllowRecordWeightIntoQty(docDetails.art, taskSettings) -> {
                        docDetails.kiz.weightGram
                            ?: scanInfo.qtyFromExternal?.let { qty ->
                                var weight = qty
                                if (docDetails.barcode.tareWeight != null && scanInfo.isUseTareWeight) {
                                    weight -= docDetails.barcode.tareWeight!!
                                }
                                weight
                            } ?: 1f
                    }

                    /** По особым случаям необходимо сразу устанавливать количество на 1 */
                    scanInfo.isBarcodeHasWeightOrQty
                            && docDetails.kiz.rawBarcode.isNotEmpty()
                            && docDetails.art?.measureType != MeasureType.WEIGHT
                            && docDetails.isOsu()
                            && doc.template.markingSettings.useOsuMode == UseOsuMode.USE -> 1f

                    /** Если включена и обработана логика кол-ва как кол-во СН
                     * Устанавливаем в 1 так как лист СН против СН **/
                    taskSettings.useSnMode == UseSN.QTY_SN
                            && doc.template.isMultiSnLogic && docDetails.art?.snTypes.let {
                        // A null snTypes list fails this check, as does a list with one type; at
                        // least two SN types are needed.
                        it != null && it.size > 1
                    } && scanInfo.qtyFromExternal != null && docSettings.skipQuantityForWeightArt
                            && scanInfo.qtyFromExternal?.rem(1) == 0f -> {
                        // Only whole external quantities take this path. For example, an external
                        // 12 sets totalSnQtyForQtySnLogic to 12 and qty to 1. An external 12.5
                        // fails the rem check and falls to the else branch, giving qty 12.5.
                        scanInfo.totalSnQtyForQtySnLogic = scanInfo.qtyFromExternal!!
                        1f
                    }

                    else -> scanInfo.qtyFromExternal ?: 1f
                }

                // In a marking document a DataMatrix scan counts as one unit whatever coefficient
                // the barcode record had.
                if (doc.template.markingSettings.isMarkingsDoc && barcodeArgs?.barcodeType == BarcodeTypes.DATA_MATRIX) {
                    docDetails.barcode.coef = 1f
                }

                // Is null when there are no barcode args; a null full barcode is passed as an
                // empty string. needCheckKM below is true only for a marking document with a
                // non-null result here.
                val marking = barcodeArgs?.let {
                    markingLocator.getMarkingInstanceByBarcode(
                        barcode = it.fullBarcode ?: "",
                        gs1Barcode = it.modifiedGs1Barcode,
                        barcodeType = it.barcodeType
                    )
                }

                // Passes the cell and tare, SN, KM and pack checks as flags worked out here. Pack
                // means the box pack, or the pack when the box pack is empty, and is checked only
                // when that value is non-empty. The out ID list is computed again with the same
                // call as the loop above.
                val checkQtyEither = docVerifyDocDetailQtyUseCase.run(
                    DocVerifyDocDetailQtyUseCase.Params(
                        docDetails = docDetails,
                        scanInfo = scanInfo,
                        template = doc.template,
                        operationType = operationType,
                        docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                        cellBarcode = docInfo.cell?.barcode,
                        tareBarcode = docInfo.tare?.barcode,
                        unitId = docDetails.barcode.unitId,
                        pack = docDetails.boxPack.ifEmpty { docDetails.pack },
                        needCheckCell = listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(taskSettings.enterCellType),
                        needCheckSN = docDetails.sn.isNotEmpty(),
                        needCheckKM = doc.template.markingSettings.isMarkingsDoc && marking != null,
                        needCheckPack = docDetails.boxPack.ifEmpty { docDetails.pack }.isNotEmpty(),
                        collectedKit = docInfo.collectedKit,
                        isDocOffline = doc.isOfflineMode
                    )
                )

                // The verified detail from the Right only decides the flag: isArtHasTask is
                // cleared when Doc.checkTask fails and its taskQty is 0. In every other case the
                // flag is left as it was.
                checkQtyEither.fold(
                    { return it.toLeft() },
                    { docDetailsWithSetQty ->
                        if (!Doc.checkTask(
                                task = docDetailsWithSetQty.taskQty,
                                qtyToSQL = docDetailsWithSetQty.qty,
                                qtySelected = docDetailsWithSetQty.selectedQty
                            ) && docDetailsWithSetQty.taskQty == 0f
                        ) {
                            scanInfo.isArtHasTask = false
                        }
                    }
                )
            }

            // For non-beer arts in EGAIS documents, V_2_0 with comparison on returns Next and
            // skips the license and task checks. V_2_0 without comparison and V_3_0 ask for a
            // PDF417 scan; any other version falls through.
            if (doc.template.isUseEgais && !docDetails.isBeer()) {
                if (doc.template.egaisVersion == EgaisVersion.V_2_0) {
                    return if (doc.template.isEgaisCompare) {
                        Result.Next(
                            docDetails = docDetails,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        ).toRight()
                    } else {
                        Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417.toLeft()
                    }
                } else if (doc.template.egaisVersion == EgaisVersion.V_3_0) {
                    return Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417.toLeft()
                }
            }

            // Если недоступна проверка задания, заканчиваем проверку и возвращаем номенклатуру
            if (!licenseProvider.isAllowsTaskCheck()) return Result.Next(
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            ).toRight()

            // Есть ли задание на выборку
            val isTaskSelect = operationType == OperationType.SELECT && doc.hasTaskSelect
            // Есть ли задание на вставку
            val isTaskInsert = operationType == OperationType.INSERT && doc.hasTaskInsert

            // Проверять ли единицу товара
            val isCheckUnitTask = doc.template.isCheckUnitTask
                    && !docDetails.task.unitId.isNullOrEmpty()

            // These rules apply only when the action is not IGNORE and the document has a task for
            // this operation type, and then only when the summed taskQty is 0. A positive taskQty
            // goes straight to Next.
            if (taskSettings.taskExceedAction != TaskExceedAction.IGNORE
                && (isTaskInsert || isTaskSelect)
            ) {
                // если сумма по заданиям 0, значит артикул вне задания
                if (docDetails.taskQty == 0f) {
                    // NOT_ALLOW works in this order: a marking document with a non-USUAL mark type
                    // returns CheckTask, then the unit check returns UnitPackNotFound, and
                    // otherwise the answer depends on the art's quantity already in the log.
                    if (taskSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW) {
                        return if (doc.template.markingSettings.isMarkingsDoc
                            && docDetails.art?.markType != MarkType.USUAL
                        ) {
                            Result.CheckTask(
                                docDetails = docDetails,
                                scanInfo = scanInfo,
                                barcodeArgs = barcodeArgs
                            ).toRight()
                        } else if (isCheckUnitTask) Failure.FeatureFailure.Document.CheckItemOnArtScan.UnitPackNotFoundWithData(
                            unitName = docDetails.barcode.name ?: "",
                            barcode = docDetails.barcode.barcode
                        ).toLeft() else {
                            // Проверяем, настроено ли проверять по СН в задании
                            val useSnToCheckInTask =
                                doc.getSettingsByType(operationType).isCheckSnByTask

                            val useCellToCheckInTask =
                                doc.getSettingsByType(operationType).isCheckCellByTask

                            // Counts this art already recorded in the log under this operation
                            // type, narrowed by SN and cell only when the task settings check
                            // those.
                            val qtyArtInLog = docDetailsRepository.getQtyArtInLogByParams(
                                typeTask = operationType,
                                docOutId = doc.outID,
                                artId = docDetails.art?.id ?: "",
                                sn = docDetails.sn,
                                cell = docDetails.cell.barcode,
                                needUseSnCut = useSnToCheckInTask,
                                needUseCellCut = useCellToCheckInTask
                            )

                            // With nothing logged, the art is simply not in the task. Otherwise
                            // qty is replaced by the logged quantity, which overrides the scanned
                            // quantity set earlier. For example, 4 logged gives qty 4 and an
                            // AskDeleteArtInDoc result.
                            if (qtyArtInLog == 0f) Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                                artName = docDetails.art?.name ?: ""
                            ).toLeft()
                            else {
                                docDetails.qty = qtyArtInLog
                                Result.AskDeleteArtInDoc(
                                    docDetails = docDetails,
                                    scanInfo = scanInfo,
                                    barcodeArgs = barcodeArgs
                                ).toRight()
                            }
                        }
                        // Запрашиваем, хочет ли пользователь продолжить
                    } else if (taskSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION)
                        // Выходим из метода (функции), спрашиваем, хочет ли пользователь продолжить
                        return if (doc.template.markingSettings.isMarkingsDoc
                            && docDetails.art?.markType != MarkType.USUAL
                        ) {
                            // WITH_QUESTION asks whatever isArtHasTask says; marking documents
                            // with non-USUAL marks get CheckTask instead of the question.
                            Result.CheckTask(
                                docDetails = docDetails,
                                scanInfo = scanInfo,
                                barcodeArgs = barcodeArgs
                            ).toRight()
                        } else {
                            Result.ArtNotFindInTask(
                                docDetails = docDetails,
                                scanInfo = scanInfo,
                                barcodeArgs = barcodeArgs
                            ).toRight()
                        }
                    else if (taskSettings.taskExceedAction == TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK
                        && !scanInfo.isArtHasTask
                    ) {
                        // Выходим из метода (функции), говорим пользователю что артикула в задании нет
                        return if (isCheckUnitTask) Failure.FeatureFailure.Document.CheckItemOnArtScan.UnitPackNotFoundWithData(
                            unitName = docDetails.barcode.name ?: "",
                            barcode = docDetails.barcode.barcode
                        ).toLeft()
                        else Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                            artName = docDetails.art?.name ?: ""
                        ).toLeft()
                    } else if (taskSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK
                        && !scanInfo.isArtHasTask
                        && !scanInfo.taskErrorWasShowed
                    ) {
                        // Asks only when the art has no task and the task error was not already
                        // shown for this scan; if it was shown, control falls through to Next.
                        return Result.ArtNotFindInTask(
                            docDetails = docDetails,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                        ).toRight()
                    }
                }
            }

            // Reached when no rule above returned. This includes a positive taskQty,
            // NOT_ALLOW_IF_ABSENT_IN_TASK for an art that has a task, and any other action value.
            return Result.Next(
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            ).toRight()
        } catch (e: Exception) {
            // Every Exception, including a null !! above, is wrapped in this one Error failure, so
            // the caller gets a Left rather than a thrown exception.
            Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error(e).toLeft()
        }
    }

    /**
     * Marking documents pick the SN source from markingSettings.snSource, and the when covers
     * every MarkingSnSource value. Non-marking documents always use the default source.
     */
    private suspend fun getSn(params: Params): Either<Failure, String> {
        val markingSettings = params.doc.template.markingSettings
        return if (markingSettings.isMarkingsDoc) {
            when (markingSettings.snSource) {
                MarkingSnSource.DEFAULT -> getSnByDefault(params)
                MarkingSnSource.KM -> getSnFromKm(params)
                MarkingSnSource.CRPT -> getMultiSnFromCrpt(params)
            }
        } else {
            getSnByDefault(params)
        }
    }

    /**
     * Keeps the detail's own SN when it is non-empty; otherwise it uses the external SN, or an
     * empty string when there is none.
     */
    private fun getSnByDefault(params: Params): Either<Failure, String> {
        val docDetails = params.docDetails
        val scanInfo = params.scanInfo
        var sn = docDetails.sn
        if (sn.isEmpty()) sn = scanInfo.externalSn?.sn ?: ""
        return sn.toRight()
    }

    /**
     * Same result as getSnByDefault: the detail's SN first, then the external SN, then an empty
     * string.
     */
    private fun getSnFromKm(params: Params): Either<Failure, String> {
        val docDetails = params.docDetails
        val scanInfo = params.scanInfo
        var sn = docDetails.sn
        if (sn.isEmpty()) sn = scanInfo.externalSn?.sn ?: ""
        return sn.toRight()
    }

    /**
     * Builds a two-item SN from the CRPT production and expiry dates. The masks come from the SN
     * types whose ai is "11" and "17", with dd.MM.yy when a type is missing. A date that is absent
     * or fails to format becomes an empty item, and the list is returned as a JSON array.
     */
    private suspend fun getMultiSnFromCrpt(params: Params): Either<Failure, String> {
        val manufacturingDate = params.scanInfo.externalCrptSn?.dateProd
        val expDate = params.scanInfo.externalCrptSn?.dateExp

        val snTypesEither = getSnTypesByIds(listOf("11", "17"))
        if (snTypesEither is Either.Left)
            return Either.Left(snTypesEither.a)
        // Right is the only other case after the Left return above, so the cast holds.
        val snTypes = (snTypesEither as Either.Right).b

        val manufacturingDateMask = snTypes.find { it.ai == "11" }?.mask ?: "dd.MM.yy"
        val expDateMask = snTypes.find { it.ai == "17" }?.mask ?: "dd.MM.yy"

        val sn = listOf(
            getFormattedDate(manufacturingDate, manufacturingDateMask).orEmpty(),
            getFormattedDate(expDate, expDateMask).orEmpty()
        )
        return JsonUtils.fromListToJsonArray(sn).toRight()
    }

    /**
     * Returns null both for a missing date and for a formatting failure, so callers cannot tell
     * the two apart; the CRPT builder turns both into empty strings.
     */
    private suspend fun getFormattedDate(date: Long?, mask: String): String? {
        date ?: return null

        return formatSnAsDateUseCase.run(
            FormatSnAsDateUseCase.Params(
                snDataType = SnDataType.DATE,
                snMask = mask,
                date = date.toDate()
            )
        ).fold({ null }, { it })
    }

    /**
     * Runs three steps, each stopping on its Left: build the SN step settings and store them in
     * the field, prepare the SN logic data to get the task's original SN list, then check the SN.
     * The same string is passed as the full and the total SN.
     */
    private suspend fun checkSn(sn: String, params: Params): Either<Failure, Boolean> {
        val getSnStepSettingsResult = getSnStepSettingsUseCase.run(
            GetSnStepSettingsUseCase.Params(
                settingsManager = settingsManager,
                doc = params.doc,
                docInfo = params.docInfo,
                docDetails = params.docDetails,
                barcodeArgs = params.barcodeArgs
            )
        )
        if (getSnStepSettingsResult is Either.Left)
            return Either.Left(getSnStepSettingsResult.a)
        else snStepSettings = (getSnStepSettingsResult as Either.Right).b

        val preparedDataForSnLogicResult = getPreparedDataForSnLogicUseCase.run(
            GetPreparedDataForSnLogicUseCase.Params(
                stepSettings = snStepSettings,
                barcodeArgs = params.barcodeArgs,
                docSettings = settingsManager.docs(),
                doc = params.doc,
                currentTypeTask = params.docInfo.operationType,
                snRepository = snRepository,
                snRemoteRepository = snRemoteRepository,
                isSelectWholeMultiSn = false,
                scanInfo = params.scanInfo,
                docInfo = params.docInfo
            )
        )

        if (preparedDataForSnLogicResult is Either.Left)
            return Either.Left(preparedDataForSnLogicResult.a)

        val preparedDataForSnLogic =
            (preparedDataForSnLogicResult as Either.Right).b

        // The SN is checked against the task only when the step settings use SN on task and their
        // exceed action is not IGNORE.
        return checkCorrectSnUseCase.run(
            CheckCorrectSnUseCase.Params(
                fullSn = sn,
                totalSn = sn,
                taskSnList = preparedDataForSnLogic.originTaskSNs,
                snStepSettings = snStepSettings,
                isCheckTask = snStepSettings.useSnOnTask && snStepSettings.taskExceedAction != TaskExceedAction.IGNORE
            )
        )
    }

    /**
     * Decides whether a weight art's quantity comes from a recorded weight rather than a counted
     * quantity.
     */
    private fun isAllowRecordWeightIntoQty(
        art: Art?, taskSettings: DocTaskSettings
    ): Boolean {
        val isManualQty = taskSettings.isManualQuantity
        val isManualQtyMode = settingsManager.template().manualEnterQty
        // The flag part is true for all four combinations of isManualQuantity and manualEnterQty,
        // so the result depends only on the art's measure type being WEIGHT; a null art gives
        // false.
        return art?.measureType == MeasureType.WEIGHT && (isManualQty && !isManualQtyMode || !isManualQty || isManualQtyMode)
    }

    /**
     * Passes the ids through to the repository; its failure is returned as the Left.
     */
    private fun getSnTypesByIds(snTypeIds: List<String>): Either<Failure, List<SnTypeEntity>> {
        return snTypesRepository.getSnTypes(snTypeIds)
    }

    /**
     * docDetails and scanInfo are changed in place by run and are the same objects handed back in
     * the Result.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Every subtype carries the same three values; only the subtype tells the caller which branch
     * of run produced it.
     */
    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        /**
         * Returned when the line may be recorded as scanned: no task rule blocked it, task
         * checking is not licensed, or EGAIS V_2_0 comparison is on.
         */
        class Next(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )

        /**
         * Returned under NOT_ALLOW when an art outside the task is already in the log;
         * docDetails.qty then holds the logged quantity.
         */
        class AskDeleteArtInDoc(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )

        /**
         * Returned under WITH_QUESTION for non-marking cases, and under
         * WITH_QUESTION_IF_ABSENT_IN_TASK when the art has no task and no error was shown yet.
         */
        class ArtNotFindInTask(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )

        /**
         * Returned under NOT_ALLOW or WITH_QUESTION when the document uses marking and the art's
         * mark type is not USUAL.
         */
        class CheckTask(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
