package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnBySnTypeInPackUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * UseCase для проверки поддона по заданию.
 */
class DocCheckPalletByTaskUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val verifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val checkCorrectSnBySntypeUseCase: CheckCorrectSnBySnTypeInPackUseCase,
    private val snRepository: SnRepository,
    private val getSnStepSettingsUseCase: GetSnStepSettingsUseCase,
    private val settingsManager: SettingsManager,
    private val artMarksRepository: ArtMarksRepository
) :
    UseCase<DocCheckPalletByTaskUseCase.Result, DocCheckPalletByTaskUseCase.Params>() {

    /**
     * Параметры [DocCheckPalletByTaskUseCase]
     *
     * @property docInfo информация о документе
     * @property docDetailsList список строк документа
     * @property barcodeArgs данные штрихкода
     * @property scanInfo информация о сканировании
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetailsList: List<DocDetails>,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo,
    )

    /**
     * Результат выполнения UseCase
     */
    sealed class Result(
        val docDetailsList: List<DocDetails>,
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo
    ) {

        /**
         * Требуется проверка поддона.
         */
        class CheckPalletByLimit(
            docDetailsList: List<DocDetails>,
            barcodeArgs: BarcodeArgs?,
            scanInfo: ScanInfo
        ) : Result(docDetailsList, barcodeArgs, scanInfo)

        /**
         * Требуется показать диалог пользователю для продолжения проверки поддона, так как нет
         * нужных записей по заданию.
         */
        class ShowDialogCheckTaskPalletArts(
            docDetailsList: List<DocDetails>,
            barcodeArgs: BarcodeArgs?,
            scanInfo: ScanInfo,
            val isHasTask: Boolean
        ) : Result(docDetailsList, barcodeArgs, scanInfo)

        /**
         * Требуется показать диалог пользователю для продолжения проверки поддона, так как нет
         * в задании короба/поддона.
         */
        class ShowDialogCheckTaskPallet(
            docDetailsList: List<DocDetails>,
            barcodeArgs: BarcodeArgs?,
            scanInfo: ScanInfo
        ) : Result(docDetailsList, barcodeArgs, scanInfo)
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // Stays false when the first lookup fails, but that failure is passed on as Left
            // before the flag is read.
            var isHasPalletInTask = false
            // Проверяем, есть ли поддон в задании, при этом поддон может быть пустым.
            val hasFilledPalletResult: Either<Failure, Boolean> =
                when (val hasPalletResult = hasPackInTask(params, true)) {
                    is Either.Left -> Either.Left(hasPalletResult.a)
                    is Either.Right -> {
                        // The first lookup allows empty packs, so this flag is true for a pallet
                        // listed in the task whether it is empty or filled. The second lookup
                        // below finds only filled ones.
                        isHasPalletInTask = hasPalletResult.b
                        // Затем проверяем, есть ли в задании заполненный поддон.
                        hasPackInTask(params, false)
                    }
                }
            // Проверка поддона по заданию требуется, если в задании есть заполненный поддон
            // или поддона в задании нет вовсе.
            val packCheckResult: Either<Failure, CheckTaskResult> = when (hasFilledPalletResult) {
                is Either.Left -> Either.Left(hasFilledPalletResult.a)
                is Either.Right -> handleWithPack(params, hasFilledPalletResult.b || !isHasPalletInTask)
            }
            // If the pack check fails and the pallet is not in the task at all, the result is a
            // pallet failure with no further checks. If the pallet is in the task, the rows are
            // checked again with the pallet-by-task check turned off.
            val taskCheckResult: Either<Failure, CheckTaskResult> = when (packCheckResult) {
                is Either.Left -> Either.Left(packCheckResult.a)
                is Either.Right -> {
                    val checkResult = packCheckResult.b
                    when {
                        // A success or a failure from the pack check is passed on as it is. Only a
                        // failure goes to the branches below.
                        checkResult !is CheckTaskResult.Failure -> checkResult.toRight()
                        // Поддона нет в задании.
                        isHasPalletInTask == false -> CheckTaskResult.Failure.Pallet.toRight()
                        else -> handleWithoutPack(params)
                    }
                }
            }
            // Pallet and row failures become Left errors or UI results according to the document's
            // task exceed setting. Success always leads to the check by limit.
            when (taskCheckResult) {
                is Either.Left -> Either.Left(taskCheckResult.a)
                is Either.Right -> when (val checkResult = taskCheckResult.b) {
                    // Поддон не числится в задании.
                    CheckTaskResult.Failure.Pallet -> handleCheckTaskPalletFailure(params)
                    is CheckTaskResult.Failure.Row -> handleCheckTaskRowFailure(params, checkResult)
                    CheckTaskResult.Success ->
                        // Требуется проверка поддона по установленному лимиту
                        Result.CheckPalletByLimit(
                            params.docDetailsList,
                            params.barcodeArgs,
                            params.scanInfo
                        ).toRight()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception thrown anywhere in the checks is reported as a pallet scan error
            // instead of being rethrown.
            Failure.FeatureFailure.Document.PalletScan.Error(e).toLeft()
        }
    }

    /**
     * Проверяет поддон(или короб) по заданию если требуется проверка.
     * @param params параметры проверки.
     * @param needPalletTaskCheck требуется ли проверить поддон по заданию.
     */
    private suspend fun handleWithPack(
        params: Params,
        needPalletTaskCheck: Boolean
    ): Either<Failure, CheckTaskResult> {
        // This needs the flag computed in run: true when the task has a filled pallet or has no
        // pallet at all.
        return checkTaskPalletArts(params, needPalletTaskCheck)
    }

    /**
     * Выполняет проверку строк поддона по заданию без проверки самого поддона.
     * @param params параметры проверки.
     */
    private suspend fun handleWithoutPack(params: Params): Either<Failure, CheckTaskResult> {
        // A missing barcode becomes an empty string, so with no barcode a successful row check
        // stays a success.
        val boxOrPalletBarcode = params.barcodeArgs?.fullBarcode ?: ""
        return when (val checkResult = checkTaskPalletArts(params, false)) {
            is Either.Left -> Either.Left(checkResult.a)
            is Either.Right -> {
                val it = checkResult.b
                // Если строки прошли проверку, но штрихкод поддона задан, сообщаем,
                // что поддон не числится в задании.
                Either.Right(
                    if (it !is CheckTaskResult.Failure && boxOrPalletBarcode.isNotEmpty()) {
                        // The rows fit the task only when the pallet is ignored. With a pallet
                        // barcode given, this is reported as a pallet that is not in the task.
                        CheckTaskResult.Failure.Pallet
                    } else it
                )
            }
        }
    }

    /**
     * Проверяет, есть ли пустой или заполненный поддон в задании.
     * @param params параметры проверки.
     * @param isCanBeEmptyPack может ли поддон, помимо заполненного, быть и пустым.
     * @return true если поддон есть в задании, false - если нет.
     */
    private fun hasPackInTask(params: Params, isCanBeEmptyPack: Boolean): Either<Failure, Boolean> {
        val outId = params.doc.outID
        // The repository receives an empty string when no barcode was scanned.
        val boxOrPalletBarcode = params.barcodeArgs?.fullBarcode ?: ""
        val operationType = params.docInfo.operationType
        return docDetailsRepository.hasBoxOrPackInTask(
            outId,
            operationType,
            boxOrPalletBarcode,
            isCanBeEmptyPack
        )
    }

    /**
     * Выполняет проверку поддона(или короба) по заданию.
     */
    private suspend fun checkTaskPalletArts(
        params: Params,
        needPalletTaskCheck: Boolean
    ): Either<Failure, CheckTaskResult> {
        val doc = params.doc
        val palletArts = params.docDetailsList
        val scanInfo = params.docInfo
        val boxOrPalletBarcode = params.barcodeArgs?.fullBarcode ?: ""

        // Если документ является ЕГАИС, то выполняем проверку ЕГАИС поддона,
        // иначе если документ маркированный, то выполняем проверку маркированного поддона,
        // иначе - проверку обычного поддона.
        val checkResult = if (doc.template.isUseEgais) {
            // EGAIS takes priority. A document that is both EGAIS and marked is checked by EGAIS
            // article only.
            checkTaskEgaisPalletArts(
                doc, scanInfo, palletArts, needPalletTaskCheck, boxOrPalletBarcode
            )
        } else {
            if (doc.template.markingSettings.isMarkingsDoc) {
                checkTaskMarkingPalletArts(
                    doc, scanInfo, palletArts, needPalletTaskCheck, boxOrPalletBarcode
                )
            } else {
                checkTaskUsualPalletArts(
                    doc, scanInfo, palletArts, needPalletTaskCheck, boxOrPalletBarcode
                )
            }
        }
        return when (checkResult) {
            is Either.Left -> Either.Left(checkResult.a)
            is Either.Right -> {
                // Serial numbers are checked only after the rows pass the task check. A row
                // failure skips them.
                if (checkResult.b is CheckTaskResult.Failure) checkResult.b.toRight()
                // Проверяем серийные номера, если требуется.
                else checkSn(doc, scanInfo, palletArts)
            }
        }
    }

    /**
     * Выполняет проверку ЕГАИС поддона по заданию.
     */
    private suspend fun checkTaskEgaisPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        palletArts: List<DocDetails>,
        needCheckPallet: Boolean,
        boxOrPalletBarcode: String
    ): Either<Failure, CheckTaskResult> {
        // A later failing row overwrites an earlier failure, so the isHasTask flag comes from the
        // last failing accumulated row.
        var checkResult: CheckTaskResult = CheckTaskResult.Success
        // Аккумулируем количество строк ЕГАИС с одинаковыми артикулами.
        val accumulatedPalletArts = mutableListOf<DocDetails>()
        // Rows are merged by EGAIS article id into clones, so the caller's list is not changed.
        // For example, rows with qty 2 and 3 for one EGAIS article become a single clone with qty
        // 5.
        palletArts.forEach { pa ->
            val accumulatedArt =
                accumulatedPalletArts.firstOrNull { it.egaisArt.id == pa.egaisArt.id }
            if (accumulatedArt == null) {
                accumulatedPalletArts.add(pa.clone())
            } else {
                accumulatedArt.qty += pa.qty
            }
        }
        // Обрабатываем каждую строку ЕГАИС.
        accumulatedPalletArts.forEach { docDetails ->
            val origQty = docDetails.qty
            // The verification runs on the merged row, so the limits are checked against the total
            // pallet quantity of the article.
            val verifyResult = verifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = docDetails,
                    null,
                    template = doc.template,
                    operationType = docInfo.operationType,
                    docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                    cellBarcode = docDetails.cell.barcode,
                    tareBarcode = docDetails.tare.barcode,
                    unitId = docDetails.barcode.unitId,
                    pack = boxOrPalletBarcode,
                    needCheckCell = false,
                    needCheckSN = false,
                    needCheckKM = true,
                    needCheckPack = needCheckPallet,
                    collectedKit = null
                )
            )
            // The first verification error stops the whole check. The remaining articles are not
            // verified.
            if (verifyResult is Either.Left) return verifyResult.a.toLeft()
            // Qty is set back to the accumulated value, so the task check below uses the pallet
            // quantity and not whatever the verification left in the row.
            docDetails.qty = origQty
            // Проверяем попадает ли количество артикула по заданию.
            if (Doc.checkTask(docDetails.taskQty, docDetails.qty, docDetails.selectedQty) == false) {
                // True means the article is in the task and its quantity does not fit. False means
                // the article has no task quantity.
                checkResult = CheckTaskResult.Failure.Row(docDetails.taskQty > 0)
            }
        }
        return checkResult.toRight()
    }

    /**
     * Выполняет проверку маркированного поддона по заданию.
     */
    private suspend fun checkTaskMarkingPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        palletArtMarks: List<DocDetails>,
        needCheckPallet: Boolean,
        boxOrPalletBarcode: String
    ): Either<Failure, CheckTaskResult> {
        // Группируем строки марок по артикулам.
        // Результатом будет словарь, где ключом является идентификатор артикула, а значением список марок.
        val accumulatedArtMarks = mutableMapOf<String, MutableList<DocDetails>>()
        // Pallet marks are grouped by article id as clones. Matched clones are removed from these
        // lists later, which leaves the originals untouched.
        palletArtMarks.forEach { pa ->
            val artId = pa.art?.id ?: ""
            if (accumulatedArtMarks.containsKey(artId)) {
                accumulatedArtMarks[artId]?.add(pa.clone())
            } else {
                accumulatedArtMarks[artId] = mutableListOf(pa.clone())
            }
        }
        // Получаем все строки документа из задания.
        val taskItems = when (
            val taskRowsResult = docDetailsRepository.getAllTaskRowsFromDocEither(
                docInfo.getDocOutIdListIfParent(doc)
            )
        ) {
            is Either.Left -> return taskRowsResult.a.toLeft()
            is Either.Right -> taskRowsResult.b
        }
        // This copies the list but not the rows. Changes to coef and selectedQty below affect the
        // task row objects returned by the repository.
        val taskMarks = taskItems.toMutableList()
        // Для каждого артикула сверяем марки поддона со строками задания.
        accumulatedArtMarks.forEach { (artId, arts) ->
            var isArtHasTask = true
            val marks = taskMarks.filter { it.art?.id == artId }
            marks.forEach { mark ->
                mark.barcode.coef = 1.0F
                val result = verifyDocDetailQtyUseCase.run(
                    DocVerifyDocDetailQtyUseCase.Params(
                        docDetails = mark,
                        null,
                        template = doc.template,
                        operationType = docInfo.operationType,
                        docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                        cellBarcode = mark.cell.barcode,
                        tareBarcode = mark.tare.barcode,
                        unitId = mark.barcode.unitId,
                        pack = boxOrPalletBarcode,
                        needCheckCell = false,
                        needCheckSN = false,
                        needCheckKM = true,
                        needCheckPack = needCheckPallet,
                        collectedKit = null
                    )
                )
                if (result is Either.Left) return result.a.toLeft()
            }

            // Each pallet mark that fits a task row is removed. Marks left in the list at the end
            // have no place in the task.
            val it = arts.iterator()
            while (it.hasNext()) {
                val art = it.next()
                // A task row with the same KIZ is preferred. If there is none, task rows without a
                // KIZ are used as general slots for the article.
                var kizArtList = marks.filter { it.kiz.fullBarcode == art.kiz.fullBarcode }
                if (kizArtList.isEmpty()) {
                    kizArtList = marks.filter { it.kiz.fullBarcode.isEmpty() }
                }
                if (kizArtList.isEmpty()) {
                    // At least one mark of this article has no candidate task row. This turns the
                    // row failure into "not in task" instead of "exceeded".
                    isArtHasTask = false
                } else {
                    var removeResult = false
                    for (mark in kizArtList) {
                        if (Doc.checkTask(
                                mark.taskQty, art.qty, mark.selectedQty
                            )
                        ) {
                            removeResult = true
                            break
                        }
                    }
                    if (removeResult) {
                        it.remove()
                        // The first task row that fits takes the mark's quantity, so later marks
                        // of the same article are checked against the updated selected quantity.
                        val markPos = kizArtList.indexOfFirst {
                            Doc.checkTask(it.taskQty, art.qty, it.selectedQty)
                        }
                        if (markPos >= 0) {
                            kizArtList[markPos].selectedQty +=
                                art.qty
                        }
                    }
                }
            }
            // The check stops at the first article with unmatched marks. Articles after it are not
            // checked.
            if (arts.isNotEmpty()) return CheckTaskResult.Failure.Row(isArtHasTask).toRight()
        }

        // Reached only when every pallet mark of every article was matched to a task row.
        return CheckTaskResult.Success.toRight()
    }

    /**
     * Выполняет стандартную проверку поддона по заданию.
     */
    private suspend fun checkTaskUsualPalletArts(
        doc: Doc,
        docInfo: DocInfo,
        palletArts: List<DocDetails>,
        needCheckPallet: Boolean,
        boxOrPalletBarcode: String
    ): Either<Failure, CheckTaskResult> {
        var checkResult: CheckTaskResult = CheckTaskResult.Success
        // Аккумулируем количество строк с одинаковыми артикулами.
        val accumulatedPalletArts = mutableListOf<DocDetails>()
        // The same merging as for EGAIS, but by article id. Rows with a null article are merged
        // together.
        palletArts.forEach { pa ->
            val accumulatedArt =
                accumulatedPalletArts.firstOrNull { it.art?.id == pa.art?.id }
            if (accumulatedArt == null) {
                accumulatedPalletArts.add(pa.clone())
            } else {
                accumulatedArt.qty += pa.qty
            }
        }
        // Обрабатываем каждую строку.
        accumulatedPalletArts.forEach { docDetails ->
            val origQty = docDetails.qty
            // The coefficient is set to 1 on the accumulated row so that its qty is treated as
            // base units during verification.
            docDetails.barcode.coef = 1.0F
            // Unlike the EGAIS and marking checks, this one is not checked by task in the
            // verification itself. The cell is checked only when the row has a cell barcode.
            val verifyResult = verifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = docDetails,
                    null,
                    template = doc.template,
                    operationType = docInfo.operationType,
                    docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                    cellBarcode = docDetails.cell.barcode,
                    tareBarcode = docDetails.tare.barcode,
                    unitId = docDetails.barcode.unitId,
                    pack = boxOrPalletBarcode,
                    needCheckCell = docDetails.cell.barcode.isNotEmpty(),
                    needCheckSN = false,
                    needCheckKM = false,
                    needCheckPack = needCheckPallet,
                    collectedKit = null
                )
            )
            // The first verification error stops the whole check.
            if (verifyResult is Either.Left) return verifyResult.a.toLeft()
            // Qty is set back to the accumulated value before the task comparison, as in the EGAIS
            // check.
            docDetails.qty = origQty
            // Проверяем попадает ли количество артикула по заданию.
            if (Doc.checkTask(docDetails.taskQty, docDetails.qty, docDetails.selectedQty) == false) {
                // As in the EGAIS check, the last failing row decides isHasTask.
                checkResult = CheckTaskResult.Failure.Row(docDetails.taskQty > 0)
            }
        }
        return checkResult.toRight()
    }

    /**
     * Выполняет проверку серийных номеров.
     */
    private suspend fun checkSn(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: List<DocDetails>
    ): Either<Failure, CheckTaskResult> {
        // Получаем настройки серийных номеров.
        val docSettings = doc.getSettingsByType(docInfo.operationType)
        // Если учет серийных номеров отключен или не требуется проверять серийные номера по заданию,
        // то возвращаем успешный результат.
        if (docSettings.useSnMode == UseSN.NOT_USE || !docSettings.isCheckSnByTask) {
            // No serial number check is done when serial numbers are turned off or are not checked
            // by task.
            return CheckTaskResult.Success.toRight()
        }
        // Если серийные номера отсутствуют в строках документа и ввод серийного номера
        // не обязателен, то возвращаем успешный результат.
        if (docDetails.any { it.sn.isNotEmpty() } == false && !docSettings.isRequireEnterSn) {
            // With no serial number in any row and entry not required, there is nothing to check.
            return CheckTaskResult.Success.toRight()
        }
        // Проходим каждую строку документа.
        docDetails.forEach { pa ->
            // Получаем настройки для шага ввода серийного номера.
            val stepSettings = getStepSettings(doc, docInfo, pa)
            // Получаем серийные номера из задания.
            val taskSnList = getTaskSnList(stepSettings, doc, docInfo)
            // Параметры для проверки серийного номера на корректность.
            val checkSnParams = CheckCorrectSnBySnTypeInPackUseCase.Params(
                art = pa.art,
                fullSn = pa.sn,
                totalSn = pa.sn,
                taskSnList = taskSnList,
                snStepSettings = stepSettings,
                isCheckTask = stepSettings.useSnOnTask && stepSettings.taskExceedAction != TaskExceedAction.IGNORE
            )
            // Проверяем серийный номер на корректность.
            val checkSnResult = checkCorrectSnBySntypeUseCase.run(checkSnParams)
            // The first incorrect serial number stops the check with its error. Rows after it are
            // not checked.
            if (checkSnResult is Either.Left) return checkSnResult.a.toLeft()
        }
        return CheckTaskResult.Success.toRight()
    }

    /**
     * Получает настройки для шага ввода серийного номера.
     */
    private suspend fun getStepSettings(
        doc: Doc,
        docInfo: DocInfo,
        item: DocDetails
    ): SnStepSettings {
        val getStepSettingsParams = GetSnStepSettingsUseCase.Params(
            settingsManager,
            doc,
            docInfo,
            item,
            null
        )
        // A failure to read the step settings is not reported. Default settings are used instead.
        return when (val callResult = getSnStepSettingsUseCase.run(getStepSettingsParams)) {
            is Either.Left -> SnStepSettings()
            is Either.Right -> callResult.b
        }
    }

    /**
     * Получает список серийных номеров из задания.
     */
    private fun getTaskSnList(
        stepSettings: SnStepSettings,
        doc: Doc,
        docInfo: DocInfo
    ): List<DMSn> {
        // A failure to read the task serial numbers gives an empty list instead of an error. The
        // last argument is true only for an INSERT operation on a template that uses the select
        // log as the insert task.
        return when (val getTaskSnListResult = snRepository.getSNsByTaskEither(
            stepSettings,
            stepSettings.artId,
            doc.template.isUseSelectLogAsInsertTask && docInfo.operationType == OperationType.INSERT
        )) {
            is Either.Left -> emptyList()
            is Either.Right -> getTaskSnListResult.b
        }
    }

    /**
     * Возвращает Failure или Right с [Result] требуемым UI для обработки не найденного поддона в
     * задании.
     *
     * @param params параметры сканирования.
     */
    private fun handleCheckTaskPalletFailure(params: Params): Either<Failure, Result> {
        // Here the pallet is already known to be absent from the task, so the "if absent" actions
        // behave the same as the strict ones.
        val settings = params.doc.getSettingsByType(params.docInfo.operationType)
        val boxOrPalletBarcode = params.barcodeArgs?.fullBarcode ?: ""
        // Обрабатываем действие в соответствии с настройками документа.
        return when (settings.taskExceedAction) {
            TaskExceedAction.NOT_ALLOW ->
                Failure.FeatureFailure.Document.PalletScan.PackNotInTask(
                    boxOrPalletBarcode
                ).toLeft()

            TaskExceedAction.WITH_QUESTION -> // Пользователю выводим диалог с вопросом.
                Result.ShowDialogCheckTaskPallet(
                    params.docDetailsList,
                    params.barcodeArgs,
                    params.scanInfo
                ).toRight()

            // IGNORE continues with the check by limit, as if the pallet were in the task.
            TaskExceedAction.IGNORE -> // Проводим поддон по лимиту.
                Result.CheckPalletByLimit(
                    params.docDetailsList,
                    params.barcodeArgs,
                    params.scanInfo
                ).toRight()

            // Gives the same error as NOT_ALLOW, because the pallet is absent.
            TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> {
                Failure.FeatureFailure.Document.PalletScan.PackNotInTask(
                    boxOrPalletBarcode
                ).toLeft()
            }

            TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> {
                // Пользователю выводим диалог с вопросом.
                Result.ShowDialogCheckTaskPallet(
                    params.docDetailsList,
                    params.barcodeArgs,
                    params.scanInfo
                ).toRight()
            }
        }
    }

    /**
     * Возвращает Failure или Right с [Result] требуемым UI для обработки не найденных артикулов в
     * задании.
     *
     * @param params параметры сканирования.
     * @param checkTaskResult результат проверки сканированных артикулов по заданию.
     */
    private fun handleCheckTaskRowFailure(
        params: Params,
        checkTaskResult: CheckTaskResult.Failure.Row
    ): Either<Failure, Result> {
        val settings = params.doc.getSettingsByType(params.docInfo.operationType)
        // True when the rows are in the task but their quantities do not fit. False when they are
        // missing from the task.
        val isHasTask = checkTaskResult.isHasTask
        // Обрабатываем действие в соответствии с настройками документа.
        return when (settings.taskExceedAction) {
            TaskExceedAction.NOT_ALLOW -> {
                // Возвращаем ошибку в зависимости от наличия артикулов в задании.
                val error = if (isHasTask) Failure.FeatureFailure.Document.PalletScan.VerifyTaskExceeded
                else Failure.FeatureFailure.Document.PalletScan.ArtsNotFoundInTask
                error.toLeft()
            }

            TaskExceedAction.WITH_QUESTION -> {
                // Пользователю выводим диалог с вопросом.
                Result.ShowDialogCheckTaskPalletArts(
                    params.docDetailsList,
                    params.barcodeArgs,
                    params.scanInfo,
                    isHasTask
                ).toRight()
            }

            TaskExceedAction.IGNORE -> {
                // Пользователю не выводим диалог с вопросом, просто проводим поддон по лимиту.
                Result.CheckPalletByLimit(
                    params.docDetailsList,
                    params.barcodeArgs,
                    params.scanInfo
                ).toRight()
            }

            // Exceeding the quantity of articles that are in the task is allowed. Articles missing
            // from the task give a different error than NOT_ALLOW does.
            TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> {
                // Если в задании есть нужные артикулы, то продолжаем обработку по лимиту,
                // в противном случае ошибка.
                if (isHasTask) {
                    Result.CheckPalletByLimit(
                        params.docDetailsList,
                        params.barcodeArgs,
                        params.scanInfo
                    ).toRight()
                } else {
                    Failure.FeatureFailure.Document.PalletScan.VerifyTaskViolated.toLeft()
                }
            }

            // The question is asked only when the articles are missing from the task, so isHasTask
            // is always false in this dialog.
            TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> {
                // Если в задании есть нужные артикулы, то продолжаем обработку по лимиту,
                // в противном случае выводим диалог с вопросом.
                if (isHasTask) {
                    Result.CheckPalletByLimit(
                        params.docDetailsList,
                        params.barcodeArgs,
                        params.scanInfo
                    ).toRight()
                } else {
                    Result.ShowDialogCheckTaskPalletArts(
                        params.docDetailsList,
                        params.barcodeArgs,
                        params.scanInfo,
                        isHasTask
                    ).toRight()
                }
            }
        }
    }

    /**
     * Результат проверки строк поддона на совпадение по штрихкодам, серийным номерам, КИЗам,
     * а также принадлежность строк заданию.
     */
    private sealed class CheckTaskResult {

        /**
         * Успешное выполнение.
         */
        object Success : CheckTaskResult()

        /**
         * Any subclass of this class makes run skip the check by limit unless the task exceed
         * setting allows it.
         */
        sealed class Failure : CheckTaskResult() {
            /**
             * Barcode of the pallet was not found in the task
             */
            object Pallet : Failure()

            /**
             * Строки поддона не соответствуют заданию.
             *
             * @param isHasTask числятся ли артикулы в задании.
             */
            class Row(val isHasTask: Boolean) : Failure()
        }
    }
}
