/*
 * Recalculates a document row's collected quantity, task quantity and limit from the operation's
 * template settings and the repository's log and task data, and writes them back into the same
 * DocDetails. run first picks the settings for the operation (insert or select), the article and
 * barcode keys, and which dimensions to check: barcode, cell, serial numbers, tare, pack and
 * units. Without the task-check license, run only sums the logged quantity. Otherwise it asks
 * getDocLimits for the limits and converts them from base units by the barcode coefficient. It can
 * then hand the row to the marking-code use case, whose result it returns.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.extensions.roundByCountDecimal
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * Обновить количество по строке документу, с учётом условий заполнения
 *
 * @property settingsManager [SettingsManager]
 * @property docDetailsRepository [DocDetailsRepository]
 * @property docVerifyDocDetailQtyForKmUseCase [DocVerifyDocDetailQtyForKmUseCase]
 */
class DocVerifyDocDetailQtyUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val docVerifyDocDetailQtyForKmUseCase: DocVerifyDocDetailQtyForKmUseCase
) : UseCase<DocDetails, DocVerifyDocDetailQtyUseCase.Params>() {

    /**
     * Основная операция
     *
     * @param params [DocVerifyDocDetailQtyUseCase.Params]
     * @return [Either] [Failure] или [DocDetails]
     */
    override suspend fun run(params: Params): Either<Failure, DocDetails> {
        val docDetails = params.docDetails
        val docFormInfoScanInfo = params.scanInfo
        val template = params.template
        val operationType = params.operationType
        val docOutIDList = params.docOutIDList
        val tareBarcode = params.tareBarcode
        val needCheckCell = params.needCheckCell
        val needCheckSN = params.needCheckSN
        // needCheckKM is used only at the end, to decide whether the marking-code use case gets
        // the final word on the row.
        val checkDocDetailByKM = params.needCheckKM
        val checkDocDetailByPack = params.needCheckPack

        val generalDocSettings = settingsManager.docs()
        // Decimal places used for every quantity divided by the barcode coefficient below.
        val roundDecimals = generalDocSettings.countDecimalSymbolsInQty

        // INSERT uses the insert settings; every other operation type falls back to the select
        // settings.
        val settings = if (operationType == OperationType.INSERT) {
            template.insertSettings
        } else {
            template.selectSettings
        }

        // The EGAIS article replaces the regular one when EGAIS is on, except for beer rows; with
        // no article the id becomes an empty string.
        val shouldUseEgaisArt = template.isUseEgais && !docDetails.isBeer()
        // When EGAIS is on but comparison is off, the EGAIS alcocode stands in for the scanned
        // barcode as the lookup key.
        val shouldCompareEgaisArtToEgaisBarcode =
            template.isUseEgais && template.isEgaisCompare.not()
        val artId = if (shouldUseEgaisArt) docDetails.egaisArt.id else (docDetails.art?.id ?: "")
        val barcode = if (shouldCompareEgaisArtToEgaisBarcode) {
            docDetails.egaisArt.alcocode
        } else {
            docDetails.barcode.barcode
        }

        // Lazy, so the repository count runs only if the expression below reads it, which happens
        // only when the template does not accept all barcodes.
        val isDocInsertTypeHasBarcodeRowsInsteadOfWildcard by lazy {
            docDetailsRepository.getCountOfNonEmptyBarcodeTaskRows(
                docDetails.art?.id ?: "",
                docOutIDList,
            ) > 0
        }
        // This is a var, because the INSERT branch below may set it again.
        var shouldCheckDocDetailByBarcode =
            !template.isUseAllBarcodes && isDocInsertTypeHasBarcodeRowsInsteadOfWildcard

        // Without the task-check license the row gets only the summed logged quantity and is
        // returned at once. Limits, task quantity and the marking-code step are all skipped.
        if (!licenseProvider.isAllowsTaskCheck()) {
            return when (
                val sumQty = docDetailsRepository.getSumQtyFromLogByDocIdArtIdBarcodeEither(
                    operationType,
                    docOutIDList,
                    artId,
                    barcode,
                    shouldCheckDocDetailByBarcode,
                )
            ) {
                is Either.Left -> Either.Left(sumQty.a)
                is Either.Right -> {
                    // A null sum from the repository counts as zero collected.
                    docDetails.selectedQty = (sumQty.b ?: 0f).toFloat()
                    docDetails.toRight()
                }
            }
        }

        // Kit mode needs both the setting for the current operation and a collected kit; a kit
        // passed while the setting is off is ignored here.
        val kitMode = settings.useKitMode == DocUseKitMode.ENABLED && params.collectedKit != null
        // Both flags are computed from their own settings block regardless of the operation. With
        // AFTER_ART cell entry, the cell counts only once a cell barcode has been supplied.
        val selectSettingsUseCellWithLic = template.selectSettings.run {
            kitMode &&
                    useCellMode != UseCell.NONE &&
                    (enterCellType != EnterCellType.AFTER_ART || (enterCellType == EnterCellType.AFTER_ART && params.cellBarcode != null))
        }
        val insertSettingsUseCellWithLic = template.insertSettings.run {
            kitMode &&
                    useCellMode != UseCell.NONE &&
                    (enterCellType != EnterCellType.AFTER_ART || (enterCellType == EnterCellType.AFTER_ART && params.cellBarcode != null))
        }
        var checkDocDetailByCell = false
        var checkDocDetailBySN = false
        // Any operation other than SELECT or INSERT leaves cell and serial-number checks off.
        if (operationType == OperationType.SELECT) {
            checkDocDetailByCell =
                needCheckCell &&
                        settings.useCellMode != UseCell.NONE &&
                        (settings.isCheckCellByTask || selectSettingsUseCellWithLic)
            // On selection, serial numbers are checked only for grouped SN mode with a non-empty
            // SN on the row, and never in kit mode.
            checkDocDetailBySN =
                needCheckSN &&
                        template.selectSettings.useSnMode != UseSN.NOT_USE &&
                        template.selectSettings.groupSnType == GroupSnType.GROUP &&
                        docDetails.sn.isNotEmpty() &&
                        !kitMode
        } else if (operationType == OperationType.INSERT) {
            // Precedence reads as (check cell by task and not using the select log as insert task)
            // or the kit-mode cell flag.
            checkDocDetailByCell =
                needCheckCell &&
                        template.insertSettings.useCellMode != UseCell.NONE &&
                        (settings.isCheckCellByTask && !template.isUseSelectLogAsInsertTask || insertSettingsUseCellWithLic)
            // On insertion, the article's own SN flag gates the check instead of a non-empty SN on
            // the row.
            checkDocDetailBySN =
                docDetails.art?.isUseSn == true &&
                        needCheckSN &&
                        template.insertSettings.useSnMode != UseSN.NOT_USE &&
                        template.insertSettings.groupSnType == GroupSnType.GROUP &&
                        !kitMode
            if (!template.isUseAllBarcodes && isDocInsertTypeHasBarcodeRowsInsteadOfWildcard) {
                shouldCheckDocDetailByBarcode = true
            }
        }
        val useSecondarySN = settingsManager.general().useSecondarySN
        // The secondary SN is checked only on top of a primary SN check, when the setting is on
        // and sn2 is filled.
        val checkDocDetailBySN2 = useSecondarySN && checkDocDetailBySN && docDetails.sn2.isNotEmpty()

        // Tare is checked when the current operation uses tare and either checks cells by task or
        // runs in kit mode. The insert side is excluded when the select log serves as the insert
        // task.
        val selectIsCheckTare = operationType == OperationType.SELECT &&
                template.selectSettings.useTareMode == UseTareMode.USE &&
                (template.selectSettings.isCheckCellByTask || kitMode)
        val insertIsCheckTare = operationType == OperationType.INSERT &&
                template.insertSettings.useTareMode == UseTareMode.USE &&
                (template.insertSettings.isCheckCellByTask || kitMode) &&
                !template.isUseSelectLogAsInsertTask
        // In kit mode a tare check does not need a scanned tare barcode; otherwise an empty or
        // null tare barcode disables it. Either way the cell check must be requested.
        val checkDocDetailByTare =
            if (kitMode) needCheckCell && (selectIsCheckTare || insertIsCheckTare)
            else
                !tareBarcode.isNullOrEmpty() && needCheckCell && (selectIsCheckTare || insertIsCheckTare)

        // A repository failure ends run here, and the row keeps whatever quantities it had.
        val docLimits = when (
            val limitsEither = getDocLimits(
                params,
                checkDocDetailBySN2 = checkDocDetailBySN2,
                checkDocDetailByCell,
                checkDocDetailBySN,
                checkDocDetailByTare,
                shouldCheckDocDetailByBarcode,
                artId,
                barcode,
                useSecondarySN,
                attributesToCheckTask = params.attributesToCheckTask,
                checkDocDetailByPack,
            )
        ) {
            is Either.Left -> return limitsEither.a.toLeft()
            is Either.Right -> limitsEither.b
        }
        // fact is the collected quantity, task includes tolerance when there is one, and taskLimit
        // is the plain task quantity without tolerance.
        val fact = docLimits.fact
        val taskWithToleranceIfHas = docLimits.task
        val taskQtyWithoutTolerance = docLimits.taskLimit

        // When a cell is scanned but not checked by task, the screen still needs the quantity
        // already in that cell.
        if (needCheckCell) {
            if (docFormInfoScanInfo != null) {
                // Для того, чтобы получить данные по количеству в ячейке и обновить состояние экрана
                if (params.cellBarcode.isNullOrEmpty().not() &&
                    settings.useCellMode != UseCell.NONE &&
                    settings.isCheckCellByTask.not() &&
                    settings.limitExceedAction != LimitExceedAction.IGNORE
                ) {
                    // Second query with the cell check forced on; only its fact is used, stored in
                    // scanInfo. A failure here also aborts the whole run.
                    when (
                        val cellLimitsEither = getDocLimits(
                            params,
                            checkDocDetailBySN2 = checkDocDetailBySN2,
                            true,
                            checkDocDetailBySN,
                            checkDocDetailByTare,
                            shouldCheckDocDetailByBarcode,
                            artId,
                            barcode,
                            useSecondarySN,
                            attributesToCheckTask = params.attributesToCheckTask,
                            checkDocDetailByPack,
                        )
                    ) {
                        is Either.Left -> return cellLimitsEither.a.toLeft()
                        is Either.Right -> docFormInfoScanInfo.qtyInCurrentCell = cellLimitsEither.b.fact
                    }
                }
            }
        }

        // Place, log-row, unit counts and tolerance are copied as returned, without conversion by
        // the barcode coefficient.
        docDetails.apply {
            placeQty = docLimits.taskPlaceQty
            this.logRowsCount = docLimits.factPlaceQty
            log.unitQty = docLimits.factUnitQty
            task.unitQty = docLimits.taskUnitQty
            artTolerance = docLimits.artTolerance
        }
        // With no task quantity and no cell check, the article card limit applies instead.
        // Example: taskLimit 0, SELECT, cardLimit 50 gives 50, while taskLimit 12 gives 12. INSERT
        // that uses the select log as its task gets 0.
        val limitQty =
            if (taskQtyWithoutTolerance == 0F && checkDocDetailByCell.not()) {
                if (operationType == OperationType.INSERT && template.isUseSelectLogAsInsertTask) 0F else docLimits.cardLimit
            } else taskQtyWithoutTolerance
        var selectedQty = fact
        var taskPlusTolerance = taskWithToleranceIfHas
        // A zero coefficient is treated as 1 so the divisions below cannot divide by zero.
        val coef = if (docDetails.barcode.coef == 0F) 1F else docDetails.barcode.coef
        // Converts base units to the scanned packaging. Example: fact 24 with coef 6 gives
        // selectedQty 4.0, rounded to the configured decimals. A zero fact is left as is.
        if (selectedQty != 0F)
            selectedQty =
                (selectedQty / coef).roundByCountDecimal(roundDecimals)
        docDetails.selectedQty = selectedQty

        // True when the current operation does not resolve articles on the server or the document
        // is offline. It is also true when cells are checked by task, entered after the article,
        // and not found on the server.
        val needUpdateLimitQty =
            (operationType == OperationType.SELECT && (template.selectSettings.artScanAction != ArtScanAction.ON_SERVER ||
                    params.isDocOffline)) || (operationType == OperationType.INSERT && (template.insertSettings.artScanAction != ArtScanAction.ON_SERVER ||
                    params.isDocOffline)) || (operationType == OperationType.SELECT && template.selectSettings.useCellMode != UseCell.FIND_ON_SERVER && template.selectSettings.isCheckCellByTask && template.selectSettings.enterCellType == EnterCellType.AFTER_ART) || (operationType == OperationType.INSERT && template.insertSettings.useCellMode != UseCell.FIND_ON_SERVER && template.insertSettings.isCheckCellByTask && template.insertSettings.enterCellType == EnterCellType.AFTER_ART)

        val afterArtWithoutOnServerNeedUpdateLimit = checkDocDetailBySN || needUpdateLimitQty
        // Outside these cases, and whenever the converted limit is zero, docDetails.limitQty keeps
        // its previous value.
        if (template.isUseEgais || template.markingSettings.isMarkingsDoc || afterArtWithoutOnServerNeedUpdateLimit || (docDetails.barcode.isManuallyChanged && docDetails.barcode.isUpdated)) {
            // Dividing happens only for a positive raw coefficient; a negative one leaves the
            // limit in base units.
            val limitWithCoef =
                if (limitQty != 0F && docDetails.barcode.coef > 0F) {
                    (limitQty / coef).roundByCountDecimal(roundDecimals)
                } else {
                    limitQty
                }
            if (limitWithCoef != 0F) {
                docDetails.limitQty = limitWithCoef
            }
        }

        // Same conversion for the task with tolerance. Example: task 30 with coef 6 gives taskQty
        // 5.
        taskPlusTolerance =
            if (taskPlusTolerance != 0F && docDetails.barcode.coef > 0F) {
                (taskPlusTolerance / coef).roundByCountDecimal(roundDecimals)
            } else taskPlusTolerance

        docDetails.taskQty = taskPlusTolerance
        // In this mode the limit is written even when it is zero, unless cells are found on the
        // server.
        if (template.isScanArtAgain && operationType == OperationType.INSERT && template.isUseSelectLogAsInsertTask) {
            docDetails.taskQty = taskPlusTolerance
            if (template.insertSettings.useCellMode != UseCell.FIND_ON_SERVER) {
                docDetails.limitQty =
                    if (limitQty != 0F && docDetails.barcode.coef > 0F) {
                        (limitQty / coef).roundByCountDecimal(roundDecimals)
                    } else limitQty
            }
        }
        // Remaining quantity for the row, negative when collection exceeds the task. Example:
        // taskQty 5, selectedQty 4 gives 1.
        docDetails.taskQtyToCompleteRow = docDetails.taskQty - docDetails.selectedQty

        // With the marking-code check requested, that use case's result, including any failure, is
        // returned instead of the row.
        return if (checkDocDetailByKM) {
            docVerifyDocDetailQtyForKmUseCase.run(
                DocVerifyDocDetailQtyForKmUseCase.Params(
                    docDetails,
                    template,
                    docOutIDList,
                ),
            )
        } else {
            Either.Right(docDetails)
        }
    }

    /**
     * Picks exactly one repository query for the row's limits. The insert that uses the select log
     * as its task comes first, then marking-code verification, then kit mode, then the general
     * query. The flags passed in decide which dimensions the query filters on.
     */
    private fun getDocLimits(
        params: Params,
        checkDocDetailBySN2: Boolean,
        checkDocDetailByCell: Boolean,
        checkDocDetailBySN: Boolean,
        checkDocDetailByTare: Boolean,
        shouldCheckDocDetailByBarcode: Boolean,
        artId: String,
        barcode: String,
        useSecondarySN: Boolean,
        attributesToCheckTask: List<DocFormAttributeEntity>?,
        checkDocDetailByPack: Boolean,
    ): Either<Failure, DocLimits> {
        val docDetails = params.docDetails
        val template = params.template
        val operationType = params.operationType
        val docOutIDList = params.docOutIDList
        val cellBarcode = params.cellBarcode
        val tareBarcode = params.tareBarcode
        // Missing unit and pack are passed as empty strings.
        val unitId = params.unitId.orEmpty()
        val pack = params.pack.orEmpty()
        val checkDocDetailsByKM = params.needCheckKM

        val isSettingCheckUnit = template.isCheckUnitTask
        // Units are checked only when the template asks for it and the task row carries a unit id.
        val needCheckByUnitId = isSettingCheckUnit && !docDetails.task.unitId.isNullOrEmpty()
        // Taken from the current operation's settings alone; unlike run's kitMode, it does not
        // need a collected kit.
        val useKitMode = if (operationType == OperationType.INSERT) {
            template.insertSettings.useKitMode
        } else {
            template.selectSettings.useKitMode
        } == DocUseKitMode.ENABLED
        // Verification without marking codes is used when the document is a markings one, a check
        // is requested, and no full marking code has been scanned on the row yet.
        val needVerifyForKM = template.markingSettings.isMarkingsDoc &&
                checkDocDetailsByKM && docDetails.kiz.fullBarcode.isEmpty()

        // This query gets neither pack nor attributes, and it ignores kit mode and marking codes.
        return if (template.isUseSelectLogAsInsertTask && operationType == OperationType.INSERT) {
            docDetailsRepository.verifyQtyInDocSelectLogAsInsertTaskEither(
                artId = artId,
                barcode = barcode,
                docOutIds = docOutIDList,
                cell = cellBarcode ?: "",
                tare = tareBarcode,
                sn = docDetails.sn,
                sn2 = docDetails.sn2,
                unitId = unitId,
                checkBarcode = shouldCheckDocDetailByBarcode,
                checkCell = checkDocDetailByCell,
                checkTare = checkDocDetailByTare,
                checkSN = checkDocDetailBySN,
                useSecondarySnAndItNotEmpty = checkDocDetailBySN2,
                isCheckUnitTask = needCheckByUnitId,
            )
        } else {
            when {
                needVerifyForKM -> {
                    docDetailsRepository.verifyQtyInDocWithoutKmByTaskEither(
                        docTypeTask = operationType,
                        docOutIds = docOutIDList,
                        artId = artId,
                        barcode = barcode,
                        cell = cellBarcode ?: "",
                        tare = tareBarcode,
                        sn = docDetails.sn,
                        sn2 = docDetails.sn2,
                        unitId = unitId,
                        pack = pack,
                        checkBarcode = shouldCheckDocDetailByBarcode,
                        checkSn = checkDocDetailBySN,
                        checkCell = checkDocDetailByCell,
                        checkTare = checkDocDetailByTare,
                        useSecondarySn = useSecondarySN,
                        isCheckUnitTask = needCheckByUnitId,
                        needCheckPack = checkDocDetailByPack,
                    )
                }

                // Only this branch passes the cell as nullable instead of an empty string. The
                // kit's full barcode is sent only for marking kits.
                useKitMode && params.collectedKit != null -> {
                    // Если режим заполнение по комплектам не задействован,
                    // то задача рассчитывается по товару
                    // В противном случае рассчитывается по комплекту
                    docDetailsRepository.verifyQtyByKitInDoc(
                        docTypeTask = operationType,
                        docOutIds = docOutIDList,
                        artId = artId,
                        kitParentArtId = params.collectedKit.artId,
                        barcode = barcode,
                        cell = cellBarcode,
                        tare = tareBarcode,
                        sn = docDetails.sn,
                        sn2 = docDetails.sn2,
                        unitId = unitId,
                        pack = pack,
                        checkBarcode = shouldCheckDocDetailByBarcode,
                        checkSn = checkDocDetailBySN,
                        checkCell = checkDocDetailByCell,
                        checkTare = checkDocDetailByTare,
                        useSecondarySn = useSecondarySN,
                        isCheckUnitTask = needCheckByUnitId,
                        needCheckPack = checkDocDetailByPack,
                        attributes = attributesToCheckTask.orEmpty(),
                        qtyIfTaskNull = params.collectedKit.qtyIfTaskNull,
                        isMarkingKit = params.collectedKit.isMarking,
                        kitBarcodeFull = if (params.collectedKit.isMarking)
                            params.collectedKit.barcodeFull
                        else null,
                    )
                }

                else -> {
                    // needExcludeKitLogs follows the kit setting even when no kit was collected.
                    docDetailsRepository.verifyQtyInDocEither(
                        docTypeTask = operationType,
                        docOutIds = docOutIDList,
                        artId = artId,
                        barcode = barcode,
                        cell = cellBarcode ?: "",
                        tare = tareBarcode,
                        sn = docDetails.sn,
                        sn2 = docDetails.sn2,
                        unitId = unitId,
                        pack = pack,
                        checkBarcode = shouldCheckDocDetailByBarcode,
                        checkSn = checkDocDetailBySN,
                        checkCell = checkDocDetailByCell,
                        checkTare = checkDocDetailByTare,
                        useSecondarySn = useSecondarySN,
                        isCheckUnitTask = needCheckByUnitId,
                        needCheckPack = checkDocDetailByPack,
                        needExcludeKitLogs = useKitMode,
                        attributes = attributesToCheckTask.orEmpty(),
                    )
                }
            }
        }
    }

    /**
     * Input for run. scanInfo is only written with the current cell quantity, and
     * attributesToCheckTask null is sent to the repository as an empty list. isDocOffline forces
     * the limit update.
     */
    data class Params(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo?,
        val template: Template,
        val operationType: OperationType,
        val docOutIDList: List<String>,
        val cellBarcode: String?,
        val tareBarcode: String?,
        val unitId: String?,
        val pack: String?,
        val needCheckCell: Boolean,
        val needCheckSN: Boolean,
        val needCheckKM: Boolean,
        val needCheckPack: Boolean,
        val attributesToCheckTask: List<DocFormAttributeEntity>? = null,
        val collectedKit: DocCollectedKit?,
        val isDocOffline: Boolean = false,
    )
}
