/*
 * Runs the serial-number step for one scanned document line without showing a screen, and reports
 * through the returned ScanInfo whether the step must be shown after all. run copies its params
 * into mutable fields, fills task quantities, loads SN step settings, and then enters a chain:
 * prepareData, then updateData, processEnteredSn and checkStep, which loops back into updateData
 * once per remaining SN part, then checkCorrectSn and finalizeStep, and last checkTaskBySn. Every
 * helper reads the lateinit fields, so they work only after run has assigned them. Because all
 * state lives in fields, two overlapping runs on one instance would overwrite each other's data.
 * After the chain, run verifies the line quantity and may scale it.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnBySettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckSnPartIsValidUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetUpdatedDataForSnLogicUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class DocCheckSnLogicWithoutScreenUseCase(
    private val snRepository: SnRepository,
    private val snRemoteRepository: SnRemoteRepository,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val checkCorrectSnUseCase: CheckCorrectSnUseCase,
    private val checkSnBySettingsUseCase: CheckSnBySettingsUseCase,
    private val getTaskQtyByDocDetailUseCase: GetTaskQtyByDocDetailUseCase,
    private val getPreparedDataForSnLogicUseCase: GetPreparedDataForSnLogicUseCase,
    private val getSnStepSettingsUseCase: GetSnStepSettingsUseCase,
    private val getUpdatedDataForSnLogicUseCase: GetUpdatedDataForSnLogicUseCase,
    private val checkSnPartIsValidUseCase: CheckSnPartIsValidUseCase,
    private val settingsManager: SettingsManager,
    private val barcodeTemplateManager: BarcodeTemplatesManager
) : UseCase<DocCheckSnLogicWithoutScreenUseCase.Result, DocCheckSnLogicWithoutScreenUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?,
        val isDivideCoef: Boolean
    )
    data class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    /**
     * Read from the incoming line's sn2 at the start of run, and written back as sn2 in
     * finalizeStep only when useSecondarySN is on.
     */
    private var secondSn: String? = null
    private var totalSnQty: Float = 0f
    private var snParts: List<SnPart> = emptyList()
    private var gs1AiiParts: List<GS1FullParser.AII> = emptyList()
    private var aiPartsSource: AiPartsSource = AiPartsSource.UNKNOWN
    private var requiredSnTypes: List<SnTypeEntity> = emptyList()
    private var mode: SnMode = SnMode.SINGLE_SN
    private var originTaskSNs: List<DMSn> = emptyList()
    private var currentTaskSNs: List<DMSn> = emptyList()
    /**
     * Index into snParts of the part being processed. prepareData resets it to 0 and checkStep
     * advances it by one per part, so it must stay below snParts.size whenever getCurrentSnType
     * reads it.
     */
    private var numOfCurrentSnPart: Int = 0
    private var lastSn: String = ""
    private var barcodeArgs: BarcodeArgs? = null
    /**
     * Passed into GetUpdatedDataForSnLogicUseCase and replaced by that call's result each time a
     * part is processed.
     */
    private var isFromScanner: Boolean = false
    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    private var sn: String? = null
    private lateinit var docDetails: DocDetails
    private lateinit var scanInfo: ScanInfo
    private lateinit var snStepSettings: SnStepSettings

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            this.barcodeArgs = params.barcodeArgs
            this.doc = params.doc
            this.docInfo = params.docInfo
            this.docDetails = params.docDetails
            // apply mutates the caller's ScanInfo object in place. The step starts out marked as
            // skipped, and handleCheckCorrectSnFailure clears the flag when the user has to see
            // the SN step.
            this.scanInfo = params.scanInfo.apply {
                this.skipSnStep = true
            }
            val operationType = docInfo.operationType
            val docSettings = doc.getSettingsByType(operationType)
            val isNeedToDivideSnQtyByCoefficient = params.isDivideCoef
            secondSn = docDetails.sn2 // Получаем данные из строки
            totalSnQty = docDetails.qty // Получаем данные из строки

            // Получаем количество по заданию
            val useTask = doc.getSettingsByType(docInfo.operationType)
            val hasCellMode = useTask.useCellMode != UseCell.NONE
            val hasTareMode = useTask.useTareMode != UseTareMode.NOT_USE
            val cellBarcode = docInfo.cell?.barcode
            val tareBarcode = docInfo.tare?.barcode
            val collectedKit = docInfo.collectedKit

            val task = getTaskQtyByDocDetailUseCase.run(
                GetTaskQtyByDocDetailUseCase.Params(
                    docInfo, doc, docDetails,
                    hasCellMode, hasTareMode, cellBarcode, tareBarcode,
                    collectedKit
                )
            )
            // If the task quantity cannot be read, the line keeps whatever taskQty and realTaskQty
            // it already carries.
            when (task) {
                // Ошибку получения количества пропускаем
                is Either.Left -> Unit
                is Either.Right -> {
                    // checkTaskBySn may later overwrite taskQty with the matched task SN's
                    // qtyTask, but realTaskQty keeps this value.
                    docDetails.taskQty = task.b.toFloat()
                    docDetails.realTaskQty = task.b.toFloat()
                }
            }
            // Настройки шага Сн
            val snStepSettingsResult = getSnStepSettingsUseCase.run(
                GetSnStepSettingsUseCase.Params(
                    settingsManager, doc, docInfo, docDetails, barcodeArgs, false
                )
            )
            // Without step settings the chain cannot run, because snStepSettings is read by nearly
            // every helper, so the error ends run.
            when (snStepSettingsResult) {
                is Either.Left -> return snStepSettingsResult.a.toLeft()
                is Either.Right -> snStepSettings = snStepSettingsResult.b
            }
            //  Выполняем предварительные операции с данными серийного номера
            val preparedResult = prepareData(snStepSettings)
            // A Left here means a failure anywhere in the prepare, update, check and finalize
            // chain. A Right also covers paths that stopped early or that left skipSnStep false
            // for the caller to act on.
            if (preparedResult is Either.Left) return preparedResult.a.toLeft()
            val docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc)
            // True for both BEFORE_ART and BEFORE_ART_ALWAYS.
            val isEnterCellBeforeArtikul =
                listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS).contains(docSettings.enterCellType)
            val unitId = docDetails.barcode.unitId
            // Falls back to the unit pack when no box pack is set.
            val boxPackId = docDetails.boxPack.ifEmpty { docDetails.pack }
            // SN checking is off here because checkTaskBySn already ran the SN-aware verification
            // when isCheckSnByTask is on. This call checks quantity and marking only.
            val docVerifyResult = docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails,
                    scanInfo,
                    doc.template,
                    operationType,
                    docOutIdListIfParent,
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    unitId,
                    boxPackId,
                    isEnterCellBeforeArtikul,
                    needCheckSN = false,
                    needCheckKM = true,
                    needCheckPack = false,
                    collectedKit = docInfo.collectedKit
                )
            )
            when (docVerifyResult) {
                is Either.Left -> return docVerifyResult.a.toLeft()
                is Either.Right -> {
                    // Scaling happens only after verification succeeds, so verification sees the
                    // undivided value. For example, a qty of 2500 becomes 2.5, and qtyFromExternal
                    // is scaled the same way only when it is non-null.
                    if (isNeedToDivideSnQtyByCoefficient) {
                        docDetails.qty = docDetails.qty / 1000f
                        scanInfo.qtyFromExternal?.let { scanInfo.qtyFromExternal = it / 1000f }
                    }
                }
            }

            return Result(docDetails, scanInfo, barcodeArgs).toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.FeatureFailure.Document.CheckSnLogic.Error(e).toLeft()
        }

    }

    /**
     * These are the general document settings from SettingsManager, as opposed to the
     * per-operation DocTaskSettings returned by getTaskSettings.
     */
    private fun getDocSettings(): DocSettingsEntity {
        return settingsManager.docs()
    }

    private fun isMultiSnByParts(): Boolean {
        return mode == SnMode.MULTI_SN_BY_PARTS
    }

    private fun isSelectWholeMultiSn(): Boolean {
        return mode == SnMode.SELECT_WHOLE_MULTI_SN
    }

    private fun getCurrentTypeTask(): OperationType {
        return docInfo.operationType
    }

    /**
     * With no parts, this returns a default SnTypeEntity. Otherwise it returns the type of the
     * part at numOfCurrentSnPart.
     */
    private fun getCurrentSnType(): SnTypeEntity {
        return if (snParts.isEmpty()) SnTypeEntity() else snParts[numOfCurrentSnPart].snType
    }

    /**
     * In MULTI_SN_BY_PARTS mode, the data type and the mask below come from the current part's
     * type. In every other mode they come from the step settings.
     */
    private fun getSnDataType(): SnDataType {
        return if (isMultiSnByParts()) getCurrentSnType().dataType else snStepSettings.snDataType
    }

    private fun getSnMask(): String {
        return if (isMultiSnByParts()) getCurrentSnType().mask else snStepSettings.snMask
    }

    private fun getTaskSettings(): DocTaskSettings = doc.getSettingsByType(getCurrentTypeTask())

    /**
     * Returns the result of the whole downstream chain, not just of preparation, because on
     * success it calls updateData directly.
     */
    private suspend fun prepareData(stepSettings: SnStepSettings): Either<Failure, None> {
        when (val result = getPreparedDataForSnLogicUseCase.run(
            GetPreparedDataForSnLogicUseCase.Params(
                stepSettings, barcodeArgs, getDocSettings(),
                doc, getCurrentTypeTask(),
                snRepository, snRemoteRepository, isSelectWholeMultiSn(),
                scanInfo, docInfo
            )
        )) {
            is Either.Left -> return result.a.toLeft()
            is Either.Right -> {
                result.b.let {
                    // The index is reset before the new parts list is stored, so the following
                    // updateData call starts with the first part.
                    numOfCurrentSnPart = 0
                    requiredSnTypes = it.requiredSnTypes
                    mode = it.mode
                    snParts = it.snParts
                    gs1AiiParts = it.gs1AiiParts
                    aiPartsSource = it.aiPartsSource
                    originTaskSNs = it.originTaskSNs
                    return updateData()
                }
            }
        }
    }

    /**
     * Recomputes the SN value and the task SN list for the current part. The result is stored in
     * fields and processed at once, so each part adds one updateData, processEnteredSn and
     * checkStep round to the call stack.
     */
    private suspend fun updateData(): Either<Failure, None> {
        when (val result = getUpdatedDataForSnLogicUseCase.run(
            GetUpdatedDataForSnLogicUseCase.Params(
                isMultiSnByParts(), gs1AiiParts, barcodeArgs, getCurrentSnType(),
                originTaskSNs, snParts, numOfCurrentSnPart, getSnDataType(),
                getSnMask(), docDetails, snStepSettings, barcodeTemplateManager,
                settingsManager, isFromScanner, scanInfo,
                getTaskSettings(), doc.template.isUseBarcodeTemplates, aiPartsSource,
                markingSettings = doc.template.markingSettings
            )
        )) {
            is Either.Left -> return result.a.toLeft()
            is Either.Right -> {
                result.b.let {
                    snParts = it.snParts
                    currentTaskSNs = it.currentTaskSNs
                    lastSn = it.lastSn
                    sn = it.sn
                    isFromScanner = it.isFromScanner
                    return processEnteredSn()
                }
            }
        }
    }

    /**
     * The guard is the same as numOfCurrentSnPart < snParts.size. An out-of-range index is
     * ignored, and the write changes the part object inside the live list.
     */
    private fun writeSnToSnPart(sn: String) {
        if (snParts.size >= numOfCurrentSnPart + 1) {
            snParts[numOfCurrentSnPart].enteredSn = sn
        }
    }

    /**
     * A null sn is checked as an empty string.
     */
    private suspend fun processEnteredSn(): Either<Failure, None> {
        val snPartResult = checkSnPartIsValidUseCase.run(
            CheckSnPartIsValidUseCase.Params(
                getSnDataType(), snStepSettings, numOfCurrentSnPart,
                snParts, sn ?: "", currentTaskSNs, isMultiSnByParts(),
                isSelectWholeMultiSn(), requiredSnTypes, getSnMask(), getTaskSettings(),
                getCurrentSnType(), docDetails, doc.date, doc.hasTask(docInfo.operationType),
                doc.dateTimestamp, doc.template.isCheckRemainingExpirationDate
            )
        )
        // When the failure handler turns the error into a Right, the part counts as valid and the
        // chain goes on. Only a handler Left aborts.
        val isValid = if (snPartResult is Either.Left) {
            handleCheckCorrectSnFailure(snPartResult.a).let {
                if (it is Either.Left) return it.a.toLeft()
            }
            true
        } else (snPartResult as Either.Right).b

        // Если режим позволяет вводить серийники по частям и сереийник был введён неверно,
        // но сканирование не должно продолжаться
        if (isMultiSnByParts() && !isValid) return None.toRight()
        return checkStep()
    }

    /**
     * Example with three parts: at index 0 the part's SN is written, the index becomes 1, and
     * updateData runs again. The same happens at index 1. At index 2, which equals lastIndex, the
     * final check runs. In any other mode, needUpdateData is false on the first pass.
     */
    private suspend fun checkStep(): Either<Failure, None> {
        val needWriteSnPartInArray = isMultiSnByParts()
        val needUpdateData = isMultiSnByParts() && numOfCurrentSnPart < snParts.lastIndex

        // The write happens before the index moves on, so the SN lands in the part it was entered
        // for.
        if (needWriteSnPartInArray) writeSnToSnPart(sn ?: "")
        // Проверяем нужно ли разбирать серийник по частям и обновлять данные
        // для следующей части серийника
        if (needUpdateData) {
            numOfCurrentSnPart += 1
            val updateResult = updateData()
            return if (updateResult is Either.Left) updateResult.a.toLeft()
            else None.toRight()
        } else {
            // In by-parts mode with parts present, only parts whose type has isNeedCheckTask are
            // joined into one JSON string. Otherwise the single sn is used as is.
            val enteredSnWithFilteredParts =
                if (isMultiSnByParts() && snParts.isNotEmpty()) snParts.filter { it.snType.isNeedCheckTask }
                    .map { it.enteredSn }
                    .let { JsonUtils.convertSnPartsToJsonString(it) } else (sn
                    ?: "") // Применяем фильтр (it.snType.isNeedCheckTask) если режим считывания больше одного серийника и отбрасываем серийники которые не нужны для проверки по заданию
            val enteredSnWithAllParts =
                if (isMultiSnByParts() && snParts.isNotEmpty()) snParts.map { it.enteredSn }
                    .let { JsonUtils.convertSnPartsToJsonString(it) } else (sn
                    ?: "") // Здесь собираем все которые есть серийники без фильтра

            // Only a Left is examined. A Right carrying false still goes on to finalizeStep.
            val result = checkCorrectSn(
                enteredSnWithFilteredParts,
                enteredSnWithAllParts
            )
            if (result is Either.Left) {
                val errorResult = handleCheckCorrectSnFailure(result.a)
                if (errorResult is Either.Left) return errorResult.a.toLeft()
            }

            return finalizeStep()
        }
    }

    /**
     * The settings-based check runs only outside by-parts mode, and its failure stops the task
     * check. The task check then compares both strings against the original task SN list.
     */
    private suspend fun checkCorrectSn(
        enteredSnWithFilteredParts: String,
        enteredSnWithAllParts: String
    ): Either<Failure, Boolean> {
        if (!isMultiSnByParts()) {
            val checkCorrectSnResult =
                checkSnBySettingsUseCase.run(
                    CheckSnBySettingsUseCase.Params(
                        enteredSnWithFilteredParts,
                        snStepSettings
                    )
                )
            if (checkCorrectSnResult is Either.Left) return checkCorrectSnResult.a.toLeft()
        }
        val useSnOnTask = snStepSettings.useSnOnTask
        return checkCorrectSnUseCase.run(
            CheckCorrectSnUseCase.Params(
                enteredSnWithFilteredParts,
                enteredSnWithAllParts,
                originTaskSNs,
                snStepSettings,
                useSnOnTask
            )
        )
    }

    /**
     * Decides which failures the screenless step may swallow. The result is always Right unless
     * the step is still skipped and the failure is not one of the handled SnIsNotInTask cases.
     */
    private fun handleCheckCorrectSnFailure(result: Failure): Either<Failure, None> {
        val isValidationFailure =
            listOf(
                Failure.FeatureFailure.Document.Sn.SnMustBeNotEmpty,
                Failure.FeatureFailure.Document.Sn.WrongLength
            ).contains(result)

        // An empty SN or wrong length means the user must fix the input. The entered parts are
        // snapshotted, and the step is marked to be shown.
        if (isValidationFailure) {
            scanInfo.apply {
                // copy() gives each snapshot element its own object, so later writeSnToSnPart
                // calls on the live list do not change the saved parts.
                filledSnParts = snParts.map { it.copy() }
                skipSnStep = false
            }
            return None.toRight()
        }

        // skipSnStep is false here only if an earlier failure in this run already decided to show
        // the step. In that case the else branch swallows every further failure, after refreshing
        // the snapshot.
        if (scanInfo.skipSnStep) {
            if (result is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure) {
                // If the task error was already shown, a not-in-task failure is ignored, and the
                // step stays skipped.
                if (scanInfo.taskErrorWasShowed) return None.toRight()
            }
            // With WITH_QUESTION, a not-in-task SN is not rejected. The step is shown, and the
            // user is asked to accept the filled parts.
            if (result is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure &&
                snStepSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION
            ) {
                scanInfo.apply {
                    skipSnStep = false
                    isNeedAcceptFilledSnParts = true
                    filledSnParts = snParts.map { it.copy() }
                }
                return None.toRight()
            }
        } else {
            scanInfo.apply {
                filledSnParts = snParts.map { it.copy() }
            }
            return None.toRight()
        }
        return result.toLeft()
    }

    // Завершение всех действий для шага Серийника
    private suspend fun finalizeStep(): Either<Failure, None> {
        val enteredSnWithFilteredParts = // Применяем фильтр (it.snType.isNeedCheckTask) если режим считывания больше одного серийника и отбрасываем серийники которые не нужны для проверки по заданию
            if (isMultiSnByParts() && snParts.isNotEmpty()) snParts.filter { it.snType.isNeedCheckTask }
                .map { it.enteredSn }
                .let { JsonUtils.convertSnPartsToJsonString(it) }
            else (sn ?: "")
        val enteredSnWithAllParts =// Здесь собираем все которые есть серийники без фильтра
            if (isMultiSnByParts() && snParts.isNotEmpty()) snParts.map { it.enteredSn }
                .let { JsonUtils.convertSnPartsToJsonString(it) }
            else (sn ?: "")
        // Reuses the task SN entry whose sn matches the filtered string, so its qtyTask and sn2
        // carry over. An unmatched SN gets a fresh DMSn holding only the string.
        val snData =
            currentTaskSNs.firstOrNull { it.sn == enteredSnWithFilteredParts }
                ?: DMSn().apply { sn = enteredSnWithFilteredParts }
        val fullSnData = DMSn().apply { sn = enteredSnWithAllParts }

        // When secondary SN is off, sn2 stays as it was on the matched task entry or the new DMSn.
        if (snStepSettings.useSecondarySN) snData.sn2 = secondSn ?: ""
        // Сохраняем серийник в данных документа
        docDetails.apply {
            sn = snData.sn
            snFull = fullSnData.sn
            sn2 = snData.sn2
            isManualSN = true
        }
        return checkTaskBySn(snData)
    }

    // Проверяем соблюдения заданий связанных с SN
    private suspend fun checkTaskBySn(snData: DMSn): Either<Failure, None> {
        val taskSettings = getTaskSettings()
        if (taskSettings.isCheckSnByTask) {
            // For an SN not found in the task, this is whatever qtyTask a new DMSn carries, and it
            // replaces the task quantity set in run.
            docDetails.taskQty = snData.qtyTask

            val cellBarcode = docInfo.cell?.barcode
            val tareBarcode = docInfo.tare?.barcode
            val unitId = docDetails.barcode.unitId
            val boxPackId = docDetails.boxPack.ifEmpty { docDetails.pack }
            val isEnterCellBeforeArtikul = listOf(
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
            )
                .contains(getTaskSettings().enterCellType)
            val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
            val docVerifyResult = docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails,
                    scanInfo,
                    doc.template,
                    getCurrentTypeTask(),
                    docOutIdList,
                    cellBarcode,
                    tareBarcode,
                    unitId,
                    boxPackId,
                    isEnterCellBeforeArtikul,
                    needCheckSN = true,
                    needCheckKM = true,
                    needCheckPack = false,
                    collectedKit = docInfo.collectedKit
                )
            )
            if (docVerifyResult is Either.Left) return Either.Left(docVerifyResult.a)
        }
        setQtyForQtySnModeIfNeed()
        return None.toRight()
    }

    /**
     * Applies only when all four hold: QTY_SN mode, isMultiSnLogic is exactly true, the article
     * has more than one SN type, and no parts were snapshotted into scanInfo. A null art or a null
     * type list counts as zero types.
     */
    private fun setQtyForQtySnModeIfNeed() {
        if (getTaskSettings().useSnMode == UseSN.QTY_SN &&
            doc.template.isMultiSnLogic == true &&
            docDetails.art?.snTypes?.size ?: 0 > 1 &&
            scanInfo.filledSnParts.isEmpty()
        ) {
            scanInfo.apply {
                // Both the entered quantity and the total quantity are set to 1.
                enteredSnQtyForQtySnLogic = 1f
                totalSnQtyForQtySnLogic = 1f
            }
        }
    }
}
