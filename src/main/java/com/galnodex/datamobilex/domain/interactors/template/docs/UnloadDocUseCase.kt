/*
 * Unloads a document, together with related parent or child documents, to the configured exchange
 * target, then marks each one as unloaded and unpinned. run handles demo mode first, then the
 * license check, then a chain of pre-unload checks: task details, packs, forms, changed task rows
 * and quantity correctness. Each check returns a Left that stops the chain. unloadDoc then either
 * takes the BPO path, or builds a list of documents and sends each one online, to a file (LOCAL,
 * FTP, YA_DISK) or as an .opn file, depending on settings and Params. The Doc in Params is shared
 * mutable state: the checks write its task and log flags, and online unloading can replace its
 * outID.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import android.content.Context
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.CheckIfRequireEnterPackListUseCase
import com.galnodex.datamobilex.domain.interactors.db.ExportDbUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadBpoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessForOperationUseCase
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.domain.interactors.CheckIsReqireEnterPackListParams
import com.galnodex.datamobilex.common.enums.DocCorrectState
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCaseParams
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDoc
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.UnloadIncorrectPlaceDoc
import com.galnodex.datamobilex.common.obj.LeftToCompleteTask
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.domain.entities.FrontolDocData
import java.io.File
import java.io.FileWriter
import java.nio.charset.Charset
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import java.io.FileOutputStream
import java.util.Date
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.domain.entities.DocInfo


/**
 * Every collaborator is injected and the class keeps no state of its own between calls, so all
 * per-call data travels in Params and in the Doc objects it mutates. The result is Right(true)
 * when every document was unloaded, Right(false) when at least one unload reported nothing sent,
 * and Left with the first failure met.
 */
class UnloadDocUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docFormsFilledChecker: DocFormsFilledChecker,
    private val checkIfRequireEnterPackListUseCase: CheckIfRequireEnterPackListUseCase,
    private val docUnloadBpoUseCase: DocUnloadBpoUseCase,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessForOperationUseCase,
    private val docUnloadRemoteUseCase: DocUnloadRemoteUseCase,
    private val getDocRowsUseCase: GetDocRowsUseCase,
    private val getDocArtsUseCase: GetDocArtsUseCase,
    private val exportDbUseCase: ExportDbUseCase,
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val setDocPinnedUseCase: SetDocPinnedUseCase,
    private val getOfflineFileDataUseCase: GetOfflineFileDataUseCase,
    private val logger: Logger,
    private val networkManager: NetworkManager,
    private val operationStatisticsManager: OperationStatisticsManager,
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    /**
     * In demo mode only the details and correctness checks run, and unloadAsDemo only marks the
     * document unloaded; the license check, the other checks and the post-unload steps are
     * skipped. Otherwise the license is checked before any document check. handleSuccessUnload
     * runs only for Right(true), so a Right(false) unload records no statistics and starts no
     * database export.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Если демо режим - записываем "как есть"
        if (licenseProvider.isDemoMode()) {
            // Проверяем строки документа
            when (val detailsResult = checkDocDetails(params)) {
                is Either.Left -> return Either.Left(detailsResult.a)
                is Either.Right -> {}
            }
            // Проверяем корректность документа
            when (val correctResult = checkDocCorrect(params)) {
                is Either.Left -> return Either.Left(correctResult.a)
                is Either.Right -> {}
            }
            return unloadAsDemo(params)
        }
        // Проверяем доступность выгрузки по лицензии
        when (val licenseResult = checkLicense(params)) {
            is Either.Left -> return Either.Left(licenseResult.a)
            is Either.Right -> {}
        }
        // Выполняем предварительные проверки, если они не пропущены.
        if (!params.isIgnoreCheckDoc()) {
            when (val checkResult = checkDoc(params)) {
                is Either.Left -> return Either.Left(checkResult.a)
                is Either.Right -> {}
            }
        }

        return when (val unloadResult = unloadDoc(params)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> {
                // unloadResult.b is false when an unload sent nothing, for example when
                // unloadOnline received an empty out id.
                if (unloadResult.b) {
                    // Если выгрузка успешная - выполняем послеобработку
                    handleSuccessUnload()
                }
                Either.Right(unloadResult.b)
            }
        }
    }

    /**
     * Statistics are recorded before the export. The Either returned by exportDb is not examined,
     * so a failed export does not change the result of run.
     */
    private suspend fun handleSuccessUnload() {
        operationStatisticsManager.addDocUnloadIfEnabled()
        exportDb()
    }

    /**
     * Any Right from the access check counts as allowed; its value is not read.
     */
    private suspend fun checkLicense(params: Params): Either<Failure, None> {
        // Если выгрузка напрямую во фронтол - то проверка лицензии не нужна
        if (params.isUnloadToFrontol) return Either.Right(None)
        // Проверка доступа к операции по лицензии
        return when (val accessResult = checkAppLicenseAccessUseCase.run()) {
            is Either.Left -> Either.Left(accessResult.a)
            is Either.Right -> Either.Right(None)
        }
    }


    // Runs the checks in order and stops at the first failure.
    private suspend fun checkDoc(params: Params): Either<Failure, None> {
        val detailsResult = checkDocDetails(params)
        if (detailsResult is Either.Left) return Either.Left(detailsResult.a)
        val packsResult = checkPacks(params)
        if (packsResult is Either.Left) return Either.Left(packsResult.a)
        val formsResult = checkFormsFilledIfEnabled(params)
        if (formsResult is Either.Left) return Either.Left(formsResult.a)
        // checkDataChanges may reload task rows, and it runs before checkDocCorrect, so the
        // correctness check always comes after any such reload.
        val dataChangesResult = checkDataChanges(params)
        if (dataChangesResult is Either.Left) return Either.Left(dataChangesResult.a)

        return checkDocCorrect(params)
    }

    /**
     * Queries details for this document's outID only and copies the five flags onto params.doc.
     * That mutation is the point of the call; the Right carries only None.
     */
    private suspend fun checkDocDetails(params: Params): Either<Failure, None> {
        val result = docCheckDetailsUseCase.run(
            DocCheckDetailsUseCase.Params(
                docOutIdList = listOf(params.doc.outID),
                template = params.doc.template
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val details = result.b
                params.doc.hasTaskSelect = details.hasTaskSelect
                params.doc.hasTaskInsert = details.hasTaskInsert
                params.doc.hasLogsSelect = details.hasLogsSelect
                params.doc.hasLogsInsert = details.hasLogsInsert
                params.doc.hasTaskInsertOnSelect = details.hasTaskInsertOnSelect
                None.toRight()
            }
        }
    }

    private suspend fun checkFormsFilledIfEnabled(params: Params): Either<Failure, None> {
        // When forms are checked, a Right(false) from the checker becomes
        // RequiredDocFormsNotFilled, and a Left from the checker is passed through unchanged.
        if (params.isIgnoreForms) return None.toRight()

        return when (val result = docFormsFilledChecker.run(params.doc)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val allFilled = result.b
                if (allFilled) None.toRight()
                else Failure.FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled.toLeft()
            }
        }
    }

    /**
     * A pack list is demanded only when the use case reports it as required and isIgnorePack is
     * false. The failure kind then depends on the template: isCanSkipPack true gives
     * PackFillRequired and false gives PackNotFilled, so callers can tell the two cases apart.
     */
    private suspend fun checkPacks(params: Params): Either<Failure, None> {
        val result = checkIfRequireEnterPackListUseCase.run(
            CheckIsReqireEnterPackListParams(
                doc = params.doc
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val isRequierPackList = result.b
                if (isRequierPackList && !params.isIgnorePack) {
                    if (params.doc.template.isCanSkipPack) {
                        Failure.FeatureFailure.UnloadDoc.PackFillRequired.toLeft()
                    } else {
                        Failure.FeatureFailure.UnloadDoc.PackNotFilled.toLeft()
                    }
                } else {
                    None.toRight()
                }
            }
        }
    }

    /**
     * Loads rows for each doc in list order and stops at the first Left. Throwing inside the try
     * is how a Left reaches the catch: lastFailure is already set, so the caller gets that exact
     * failure. Only an exception thrown by getDocRowsUseCase itself leaves lastFailure null and
     * becomes a RemoteFailure.Error tagged with the GET_DOC_ROWS_* function for the operation. An
     * empty docs list returns Right(None) without any call.
     */
    private suspend fun loadDocRows(docs: List<Doc>, operationType: OperationType): Either<Failure, None> {
        // The exhaustive when maps each operation type to the function name used only in the
        // fallback RemoteFailure.
        val funcGet = when (operationType) {
            OperationType.SELECT -> ExchangeFunction.GET_DOC_ROWS_SELECT
            OperationType.INSERT -> ExchangeFunction.GET_DOC_ROWS_INSERT
        }
        var lastFailure: Failure? = null

        try {
            for (doc in docs) {
                val result = getDocRowsUseCase.run(
                    GetDocRowsUseCase.Params(
                        doc = doc,
                        operationType = operationType,
                        null
                    )
                )
                if (result is Either.Left) {
                    val failure = result.a
                    lastFailure = failure
                    throw failure.exception ?: Exception("")
                }
            }

            return None.toRight()
        } catch (e: Exception) {
            // Prefer the failure reported by the row loader over a generic remote error.
            return lastFailure?.toLeft()
                ?: Failure.MainFailure.RemoteFailure.Error(
                    function = funcGet,
                    exception = e
                ).toLeft()
        }
    }

    /*
     * Сценарий для выгрузки документа.
     */
    /**
     * Загрузка строк документов по операциям, включенным в шаблоне.
     */
    private suspend fun loadDocRowsByTemplateSettings(params: Params, docs: List<Doc>): Either<Failure, UseCase.None> {
        logger.writeActionIfEnabled("Загрузка строк документа", params.doc.outID)
        // With both operations on and isUseSelectLogAsInsertTask set, rows are loaded three times:
        // SELECT, SELECT again, then INSERT. With that flag set but the select operation off,
        // SELECT is still loaded once, just before INSERT. With the insert operation off, only the
        // first SELECT pass happens, and only if select is enabled.
        val selectResult = if (!params.doc.template.selectSettings.isUseOperation) {
            UseCase.None.toRight()
        } else {
            loadDocRows(docs, OperationType.SELECT)
        }
        when (selectResult) {
            is Either.Left -> return Either.Left(selectResult.a)
            is Either.Right -> Unit
        }
        if (!params.doc.template.insertSettings.isUseOperation) {
            return UseCase.None.toRight()
        }
        if (!params.doc.template.isUseSelectLogAsInsertTask) {
            return loadDocRows(docs, OperationType.INSERT)
        }
        // Лог отбора используется как задание для вставки: сначала повторно загружается отбор.
        when (val selectAgainResult = loadDocRows(docs, OperationType.SELECT)) {
            is Either.Left -> return Either.Left(selectAgainResult.a)
            is Either.Right -> Unit
        }
        return loadDocRows(docs, OperationType.INSERT)
    }

    /**
     * Проверка изменений строк задания после повторной загрузки документов.
     */
    private suspend fun checkDataChanges(params: Params): Either<Failure, UseCase.None> {
        // Skipped for the .opn path, for templates that do not load rows on open, and for
        // documents in offline mode. Otherwise CheckingChangedData is reported before any work
        // starts.
        if (params.isUnloadToFrontol || !params.doc.template.isLoadRowsOnOpenDoc || params.doc.isOfflineMode) {
            return UseCase.None.toRight()
        }
        params.unloadingState(UnloadingState.CheckingChangedData)
        // For a top-level parent document this list holds only its children, not the parent, so
        // only the children's task rows are compared.
        val docs = when (val docsResult = getDocsIfParent(params)) {
            is Either.Left -> return Either.Left(docsResult.a)
            is Either.Right -> docsResult.b
        }
        val docOutIDs = docs.map { it.outID }
        // Task rows are snapshotted before the reload. The two Either values are compared with
        // equals, so what counts as a change is decided by the equality of the returned types.
        val rowsBefore = docDetailsRepository.getAllTaskRowsFromDocEither(docOutIDs)
        if (rowsBefore is Either.Left) return rowsBefore.a.toLeft()
        when (val loadResult = loadDocRowsByTemplateSettings(params, docs)) {
            is Either.Left -> return loadResult.a.toLeft()
            is Either.Right -> Unit
        }
        val rowsAfter = docDetailsRepository.getAllTaskRowsFromDocEither(docOutIDs)
        if (rowsAfter is Either.Left) return rowsAfter.a.toLeft()
        // Строки задания до и после загрузки различаются.
        val isChanged = rowsBefore != rowsAfter
        // Arts are reloaded for each document only when the rows changed and the template loads
        // arts with the doc; the first failing document aborts the check.
        if (isChanged && params.doc.template.isLoadArtsWithDoc) {
            for (docOutID in docOutIDs) {
                val artsResult = getDocArtsUseCase.run(
                    GetDocArtsUseCaseParams(docOutID, settingsManager.general().useBatchLoadingMode)
                )
                if (artsResult is Either.Left) return artsResult.a.toLeft()
            }
        }
        // The reload and the arts refresh happen even when isIgnoreTaskDifferences is true; the
        // flag only suppresses the TaskDifference failure.
        return if (!params.isIgnoreTaskDifferences && isChanged) {
            Failure.FeatureFailure.UnloadDoc.TaskDifference.toLeft()
        } else {
            UseCase.None.toRight()
        }
    }

    /**
     * Проверка корректности текущего документа и связанных с ним документов.
     */
    private suspend fun checkDocCorrect(params: Params): Either<Failure, UseCase.None> {
        // isIgnoreIncorrect skips everything, including loading the child documents.
        if (params.isIgnoreIncorrect) return UseCase.None.toRight()
        val docs = when (val docsResult = getDocsIfParent(params)) {
            is Either.Left -> return Either.Left(docsResult.a)
            is Either.Right -> docsResult.b.toMutableList()
        }
        // getDocsIfParent returns only the children for a top-level parent, so the parent itself
        // is appended here and checked last.
        if (docs.none { it.outID == params.doc.outID }) {
            docs.add(params.doc)
        }
        // Documents are checked in list order, and the first one that is not CORRECT decides the
        // failure, carrying its incorrect operation types. A question state in an earlier document
        // therefore hides an error state in a later one.
        for (doc in docs) {
            val (state, incorrectRows) = when (val stateResult = getStateIsCorrect(doc)) {
                is Either.Left -> return stateResult.a.toLeft()
                is Either.Right -> stateResult.b
            }
            when (state) {
                // CORRECT produces a discarded value and moves on to the next document.
                DocCorrectState.CORRECT -> UseCase.None.toRight()
                DocCorrectState.INCORRECT_WITH_QUESTION ->
                    return Failure.FeatureFailure.UnloadDoc.DocCorrectRequired(incorrectRows).toLeft()
                DocCorrectState.INCORRECT_ERROR ->
                    return Failure.FeatureFailure.UnloadDoc.DocIncorrect(incorrectRows).toLeft()
            }
        }
        return UseCase.None.toRight()
    }

    /**
     * Quantities are checked only for documents whose flags show a select, insert or
     * insert-on-select task; all others are CORRECT. The fold lambdas use non-local returns, so a
     * Left from the use case leaves this method directly, and an empty result falls through to
     * CORRECT. The second Params argument is true for every place action except ALLOW.
     */
    private suspend fun getStateIsCorrect(
        doc: Doc
    ): Either<Failure, CheckDocCorrectResult> {
        // Получаем незавершенные задания для сравнения с состоянием документа
        if (doc.hasTaskInsert || doc.hasTaskSelect || doc.hasTaskInsertOnSelect) {
            // Получаем необходимое количество сканирования для завершения заданий
            docNeedScanQtyToCompleteUseCase.run(
                DocNeedScanQtyToCompleteUseCase.Params(
                    doc,
                    doc.template.unloadIncorrectPlaceDocAction != UnloadIncorrectPlaceDoc.ALLOW
                )
            ).fold(
                { return it.toLeft() },
                {
                    if (!it.isEmpty()) {
                        // Проверяем, соответствует ли документ условиям для выгрузки
                        val checkDocCorrectResult = checkDocCorrectForQty(doc, it.qtyToCompleteItems)

                        // The quantity check comes first, and an INCORRECT_ERROR from it is
                        // returned without looking at places. Otherwise the place check may
                        // override it: a quantity INCORRECT_WITH_QUESTION plus a place
                        // INCORRECT_ERROR yields the place error.
                        if (checkDocCorrectResult.state in arrayOf(
                                DocCorrectState.CORRECT,
                                DocCorrectState.INCORRECT_WITH_QUESTION
                            )
                        ) {
                            // Проверяем количество в местах
                            val checkDocCorrectPlaceResult = checkDocCorrectForPlaceQty(doc, it.placeQtyToCompleteItems)

                            // Only a non-correct place result replaces the quantity result. A
                            // CORRECT place result keeps the quantity result, which may still be a
                            // question.
                            if (checkDocCorrectPlaceResult.state in arrayOf(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    DocCorrectState.INCORRECT_ERROR
                                )
                            ) {
                                return checkDocCorrectPlaceResult.toRight()
                            }
                            return checkDocCorrectResult.toRight()
                        }
                        return checkDocCorrectResult.toRight()
                    }
                }
            )
        }

        return CheckDocCorrectResult(DocCorrectState.CORRECT).toRight()
    }

    /**
     * Проверяет, соответствует ли документ условиям выгрузки по количеству.
     */
    private fun checkDocCorrectForQty(
        doc: Doc,
        needScanQty: List<LeftToCompleteTask>
    ): CheckDocCorrectResult {
        // The template action picks the rule, and unloadIncorrectDocOption picks which sign of qty
        // is tolerated. The list in each result holds the operationTypeCheck of the offending
        // entries, with nulls skipped.
        when (doc.template.unloadIncorrectDocAction) {
            // Under IGNORE, ALWAYS accepts anything. MORE fails only on a positive qty and LESS
            // only on a negative qty, and both give INCORRECT_ERROR, never a question. Example
            // with qty [-1.0, 0.0]: MORE is CORRECT, while LESS is INCORRECT_ERROR listing the
            // -1.0 entry.
            UnloadIncorrectDoc.IGNORE -> {
                return when (doc.template.unloadIncorrectDocOption) {
                    UnloadIncorrectDocOption.ALWAYS -> CheckDocCorrectResult(DocCorrectState.CORRECT)
                    UnloadIncorrectDocOption.MORE -> {
                        if (needScanQty.none { it.qty > 0 }) return CheckDocCorrectResult(DocCorrectState.CORRECT)
                        CheckDocCorrectResult(
                            DocCorrectState.INCORRECT_ERROR,
                            needScanQty.filter { it.qty > 0 }.mapNotNull { it.operationTypeCheck }
                        )
                    }
                    UnloadIncorrectDocOption.LESS -> {
                        if (needScanQty.none { it.qty < 0 }) return CheckDocCorrectResult(DocCorrectState.CORRECT)
                        CheckDocCorrectResult(
                            DocCorrectState.INCORRECT_ERROR,
                            needScanQty.filter { it.qty < 0 }.mapNotNull { it.operationTypeCheck }
                        )
                    }
                }
            }

            // Under WITH_QUESTION, all-zero quantities are CORRECT. With MORE, a question is asked
            // only when every entry is negative. For [-2.0, 3.0] not all entries are negative, so
            // the result is INCORRECT_ERROR listing the 3.0 entry. Zero entries also fail the
            // all() test: [-2.0, 0.0] gives INCORRECT_ERROR listing the 0.0 entry.
            UnloadIncorrectDoc.WITH_QUESTION -> {
                if (needScanQty.any { it.qty != 0.0 }) {
                    when (doc.template.unloadIncorrectDocOption) {
                        UnloadIncorrectDocOption.MORE -> {
                            return if (needScanQty.all { it.qty < 0 }) {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    needScanQty.filter { it.qty < 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            } else {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_ERROR,
                                    needScanQty.filter { it.qty >= 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            }
                        }
                        // LESS mirrors MORE with the signs swapped: [1.0, 2.0] gives a question
                        // listing both entries, and [1.0, -1.0] gives INCORRECT_ERROR listing the
                        // -1.0 entry.
                        UnloadIncorrectDocOption.LESS -> {
                            return if (needScanQty.all { it.qty > 0 }) {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_WITH_QUESTION,
                                    needScanQty.filter { it.qty > 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            } else {
                                CheckDocCorrectResult(
                                    DocCorrectState.INCORRECT_ERROR,
                                    needScanQty.filter { it.qty <= 0 }.mapNotNull { it.operationTypeCheck }
                                )
                            }
                        }
                        // ALWAYS never yields an error here: any nonzero quantity gives a question
                        // listing only the nonzero entries.
                        UnloadIncorrectDocOption.ALWAYS -> {
                            return CheckDocCorrectResult(
                                DocCorrectState.INCORRECT_WITH_QUESTION,
                                needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                            )
                        }
                    }
                }

                return CheckDocCorrectResult(DocCorrectState.CORRECT)
            }

            // Any nonzero qty is an error. Unlike the other branches, the list holds the types of
            // all entries, zero ones included.
            UnloadIncorrectDoc.NOT_ALLOW -> {
                if (needScanQty.any { it.qty != 0.0 }) {
                    return CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_ERROR,
                        needScanQty.mapNotNull { it.operationTypeCheck }
                    )
                }

                return CheckDocCorrectResult(DocCorrectState.CORRECT)
            }
        }
    }

    /**
     * Проверяет, правильно ли заполнено количество в местах.
     * @param doc документ, который проверяется
     * @param needScanQty список заданий, которые должны быть завершены
     * @return результат проверки документа
     */
    private fun checkDocCorrectForPlaceQty(
        doc: Doc,
        needScanQty: List<LeftToCompleteTask>
    ): CheckDocCorrectResult {
        // Если в списке есть задания, которые должны быть завершены
        if (needScanQty.any { it.qty != 0.0 }) {
            // Example: place quantities [0.0, 1.5] with WITH_QUESTION give INCORRECT_WITH_QUESTION
            // listing the 1.5 entry; with ALLOW the same list is CORRECT.
            return when (doc.template.unloadIncorrectPlaceDocAction) {
                // Разрешать неправильные места
                UnloadIncorrectPlaceDoc.ALLOW ->
                    // Разрешить выгрузку
                    CheckDocCorrectResult(DocCorrectState.CORRECT)
                UnloadIncorrectPlaceDoc.WITH_QUESTION ->
                    // Вернуть ошибку с вопросом пользователю
                    CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_WITH_QUESTION,
                        needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                    )
                UnloadIncorrectPlaceDoc.NOT_ALLOW ->
                    // Вернуть ошибку
                    CheckDocCorrectResult(
                        DocCorrectState.INCORRECT_ERROR,
                        needScanQty.filter { it.qty != 0.0 }.mapNotNull { it.operationTypeCheck }
                    )
            }
        }

        return CheckDocCorrectResult(DocCorrectState.CORRECT)
    }

    /*
     * Выгружает документ
     */

    private suspend fun unloadDoc(params: Params): Either<Failure, Boolean> {
        // Если выполняется выгрузка алгоритмом BPO
        val resultDocs = mutableListOf<Doc>()
        // BPO is chosen before any document list is built, so child and parent documents are not
        // collected on that path and only params.doc is sent.
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.BPO) {
            return unloadWithBpo(params)
        }
        // Если выполняется обычная выгрузка или выгрузка в Frontol

        // Получает все документы, которые надо выгрузить вместе с текущим.
        val docsToUnload = getDocsIfParent(params)
        if (docsToUnload.isLeft) {
            return Either.Left((docsToUnload as Either.Left).a)
        }
        resultDocs.addAll((docsToUnload as Either.Right).b)
        // Если текущий документ не был включен в docsToUnload, то добавим его вручную
        if (resultDocs.firstOrNull { it.outID == params.doc.outID } == null) {
            // Because params.doc is appended after the children, a top-level parent is unloaded
            // after its children.
            resultDocs.add(params.doc)
        }
        // Попытка найти и добавить родительский документ, вместе с которым можно выгрузить текущий
        val parentDocOutId = params.doc.parentDocOutId
        // A parent is bundled in only when every child of that parent has nothing left to scan.
        // The eager map calls load all children and fill their flags before all() starts, and
        // all() stops at the first child with remaining quantities. Returns inside these inline
        // lambdas leave unloadDoc itself, so any repository or use case Left aborts the whole
        // unload.
        if (parentDocOutId.isNotEmpty()) {
            var needToUnload = false
            // Находит дочерние документы родительского документа
            docsRepository.getChildDocsByParentId(parentDocOutId, false, null).apply {
                // если успешно получены дочерние документы
                if (isRight) {
                    // проверка условий выгрузки - заполнение факта сканирования
                    val needsFactScanQtyRequest = (this as Either.Right).b.map { docInfo ->
                        docsRepository.getByOutId(
                            docInfo.outId,
                            params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                        ).let { if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b }
                    }.map { doc ->
                        val checkDetails = docCheckDetailsUseCase.run(
                            DocCheckDetailsUseCase.Params(
                                listOf(doc.outID),
                                doc.template
                            )
                        ).let {
                            if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b
                        }

                        doc.hasTaskSelect = checkDetails.hasTaskSelect
                        doc.hasTaskInsert = checkDetails.hasTaskInsert
                        doc.hasLogsSelect = checkDetails.hasLogsSelect
                        doc.hasLogsInsert = checkDetails.hasLogsInsert
                        doc.hasTaskInsertOnSelect = checkDetails.hasTaskInsertOnSelect
                        return@map doc
                    }.all {
                        // isEmpty() on this result is the same test getStateIsCorrect uses to
                        // treat a document as CORRECT.
                        docNeedScanQtyToCompleteUseCase.run(
                            DocNeedScanQtyToCompleteUseCase.Params(
                                it,
                                it.template.unloadIncorrectPlaceDocAction != UnloadIncorrectPlaceDoc.ALLOW,
                            )
                        ).let { checkResult ->
                            return@all if (checkResult.isLeft) return Either.Left((checkResult as Either.Left).a) else (checkResult as Either.Right).b.isEmpty()
                        }
                    }
                    // если все дочерние документы заполнены, то выгружаем родительский и все дочерние вместе
                    needToUnload = needsFactScanQtyRequest && (this.b.size == 1 || !params.isManual)
                }
            }
            // needToUnload is true only when every child is complete and either the parent has
            // exactly one child or the unload is not manual. A manual unload of one of three
            // complete children leaves the parent out, while an automatic unload adds it. With
            // zero children all() is true, so only isManual decides.
            if (needToUnload) {
                // находим родительский документ и добавляем к выгрузке вместе с текущим
                if (resultDocs.firstOrNull { it.outID == parentDocOutId } == null) {
                    // The parent is loaded only if it is not already in the list, and gets its
                    // flags filled like the others; its own quantities are not checked here. It
                    // goes to the end of the list, so it is unloaded after the current doc. A Left
                    // while loading it fails the whole unload.
                    docsRepository.getByOutId(
                        parentDocOutId,
                        params.doc.template.additionalFormsSettings.isUseAdditionalForms,
                    ).apply {
                        if (this.isRight) {
                            // проверяем условия выгрузки для родительского документа
                            (this as Either.Right).b.also {
                                val checkDetails = docCheckDetailsUseCase.run(
                                    DocCheckDetailsUseCase.Params(
                                        listOf(it.outID),
                                        it.template
                                    )
                                ).let {
                                    if (it.isLeft) return Either.Left((it as Either.Left).a) else (it as Either.Right).b
                                }

                                it.hasTaskSelect = checkDetails.hasTaskSelect
                                it.hasTaskInsert = checkDetails.hasTaskInsert
                                it.hasLogsSelect = checkDetails.hasLogsSelect
                                it.hasLogsInsert = checkDetails.hasLogsInsert
                                it.hasTaskInsertOnSelect = checkDetails.hasTaskInsertOnSelect
                            }
                            resultDocs.add((this as Either.Right).b)
                        } else
                            return Either.Left((this as Either.Left).a)
                    }
                }
            }
        }
        // Выгружает документы
        var resultUnloaded = true
        // Each document is unloaded and then marked unloaded and unpinned before the next one
        // starts, so a Left midway leaves earlier documents already marked.
        // updateIsUnloadedAndUnpinned also runs after a Right(false). resultUnloaded becomes false
        // at the first Right(false) and stays false: for results [true, false, true] the method
        // returns Right(false).
        resultDocs.forEach {
            val unloaded = if (params.isUnloadToFrontol) {
                // выгрузка во Frontol
                unloadToFrontol(it)
            } else {
                // обычная выгрузка
                unloadSimple(it, params)
            }
            if (unloaded.isLeft) {
                return Either.Left((unloaded as Either.Left).a)
            } else {
                // обновляем признак выгрузки и открепления документа
                val validated =
                    updateIsUnloadedAndUnpinned(it)
                if (validated.isLeft) {
                    return Either.Left((validated as Either.Left).a)
                }
            }
            if (resultUnloaded) resultUnloaded = (unloaded as Either.Right).b
        }
        return Either.Right(resultUnloaded)
    }

    /**
     * Only params.doc's outID goes to the BPO use case, together with an UnloadBpoEventListener
     * built from params. After success the doc is marked unloaded, and the method returns true
     * whatever Right value the use case gave.
     */
    private suspend fun unloadWithBpo(params: Params): Either<Failure, Boolean> {
        val unloadBpoParams = DocUnloadBpoUseCase.Params(
            params.doc.outID,
            UnloadBpoEventListener(params)
        )
        val updateResult = when (val unloadResult = docUnloadBpoUseCase.run(unloadBpoParams)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> updateIsUnloadedAndUnpinned(params.doc)
        }
        return when (updateResult) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> Either.Right(true)
        }
    }

    /**
     * Builds the .opn text, then writes it according to systemData.type, not the accounting type
     * used for offline files. The name is "order" plus the docs prefix and docRowId: prefix P and
     * row id 42 give orderP42.opn. LOCAL truncates and rewrites the file in the system-data
     * charset and returns true; FTP and YA_DISK return whatever their repositories return.
     */
    private fun unloadToFrontol(doc: Doc): Either<Failure, Boolean> {
        val docFrontolFileData = when (val docFrontolData = docsRepository.getFrontolDocDataEither(doc.outID)) {
            is Either.Left -> Either.Left(docFrontolData.a)
            is Either.Right -> {
                val docData = docFrontolData.b
                when (val fileData = getFrontolFileData(doc, docData)) {
                    is Either.Left -> Either.Left(fileData.a)
                    is Either.Right -> Either.Right(docData to fileData.b)
                }
            }
        }

        return when (docFrontolFileData) {
            is Either.Left -> Either.Left(docFrontolFileData.a)
            is Either.Right -> {
                val (docData, frontolFileData) = docFrontolFileData.b
                val frontolFileName =
                    "order" + "${settingsManager.docs().frontolPrefixOpn}${docData.docRowId}.opn"

                when (settingsManager.exchange().systemData.type) {
                    SystemDataExchangeType.LOCAL -> {
                        val frontolPath = File(localStorageRepository.frontolPath())
                        frontolPath.createDirIfNotExist()
                        val opnFile = File(frontolPath, frontolFileName)
                        opnFile.createNewFile()
                        val writeCharset =
                            Charset.forName(settingsManager.exchange().systemData.encodingUnload.code)
                        opnFile.bufferedWriter(writeCharset).use { out ->
                            out.write(frontolFileData)
                        }
                        opnFile.startScanAsFile(context)
                        true.toRight()
                    }

                    SystemDataExchangeType.FTP ->
                        ftpRepository.unloadDocToFrontol(frontolFileName, frontolFileData)

                    SystemDataExchangeType.YA_DISK -> {
                        // The file is staged in a subfolder of exchangePath() before upload.
                        // FileWriter here uses the platform default charset rather than
                        // encodingUnload, and an existing file of the same name keeps its old
                        // content ahead of the new data.
                        val frontolPath = File(localStorageRepository.exchangePath(), "Frontol")
                        frontolPath.createDirIfNotExist()
                        val opnFile = File(frontolPath, frontolFileName)

                        // The file is opened in append mode
                        FileWriter(opnFile, true).use { writer ->
                            writer.write(frontolFileData)
                        }

                        yandexDiskRepository.unloadDocToFrontol(opnFile)
                    }
                }
            }
        }
    }

    /**
     * Produces an optional BOM, chosen by the accounting setting, then one header record of
     * semicolon-terminated fields. Those fields are the prefixed doc number, the literal 1, date,
     * time, the total SELECT sum, the barcode and four empty fields. One record starting with 3
     * follows for each select log. A null timestamp leaves the date and time fields empty. Both
     * repository reads must succeed, and the first Left is returned.
     */
    private fun getFrontolFileData(doc: Doc, frontolDocData: FrontolDocData): Either<Failure, String> {
        val docSumAndLogs = when (val sumEither =
            docDetailsRepository.getTotalSumOfPositionsByDocEither(OperationType.SELECT, doc.outID)) {
            is Either.Left -> Either.Left(sumEither.a)
            is Either.Right -> {
                val docSumOfPositions = sumEither.b
                when (val logsEither = docDetailsRepository.getSelectLogsByDocIdForUnloadEither(doc.outID)) {
                    is Either.Left -> Either.Left(logsEither.a)
                    is Either.Right -> Either.Right(docSumOfPositions to logsEither.b)
                }
            }
        }

        return when (docSumAndLogs) {
            is Either.Left -> Either.Left(docSumAndLogs.a)
            is Either.Right -> {
                val (docSelectionsSum, selectLogs) = docSumAndLogs.b
                val result = buildString {
                    if (settingsManager.exchange().accounting.isUseEncodingBom)
                        append('\ufeff')

                    append("${settingsManager.docs().frontolPrefixOpn}${frontolDocData.docNumber};")
                    append("1;")
                    append("${frontolDocData.dateTimestamp?.toMaskString("dd.MM.yyyy") ?: ""};")
                    append("${frontolDocData.dateTimestamp?.toMaskString("HH:mm:ss") ?: ""};")
                    append("${docSelectionsSum};")
                    append("${frontolDocData.barcode};")
                    append(";;;;")

                    // Each log becomes a new line of the form 3;barcode;;;qty; and the barcode's
                    // tabs, CR and LF become spaces, so a barcode cannot split the record. The
                    // regex character class also contains '|', so that character becomes a space
                    // too: "A\tB" and "A|B" both turn into "A B".
                    for (log in selectLogs) {
                        append("\n3;")

                        append(
                            "${
                                log.barcode.replace("([\n|\r|\t])".toRegex(), " ")
                            };"
                        )

                        append(";;")
                        append("${log.qty};")
                    }
                }
                Either.Right(result)
            }
        }
    }

    private suspend fun unloadSimple(doc: Doc, params: Params): Either<Failure, Boolean> {
        val isOnlineAccounting =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Offline mode only applies when no doc info was passed
        val isOfflineUnload = params.docInfo == null && settingsManager.app().isOfflineMode
        // Unloads online only when the accounting type is ONLINE and this is not an offline
        // unload. An ONLINE setup with offline mode on and no docInfo goes to unloadOffline, whose
        // ONLINE branch builds the content but writes nothing and returns true.
        if (isOnlineAccounting && !isOfflineUnload) {
            return unloadOnline(doc, params)
        }
        return unloadOffline(doc, params)
    }

    /**
     * The remote use case returns a new out id. For a non-empty id, four local steps follow
     * strictly in order, each only after the previous one succeeded: repoint logs and the doc to
     * the new id, remove logs flagged deleted, mark logs sent, clear offline mode. updateDocOutId
     * changes doc.outID, so the later steps already use the new id.
     */
    private suspend fun unloadOnline(doc: Doc, params: Params): Either<Failure, Boolean> {
        docUnloadRemoteUseCase.setProgressListener(UnloadOnlineStateReporter(params)::report)
        val unloadRemoteParams = DocUnloadRemoteUseCase.Params(
            doc.outID,
            settingsManager.docs().useDocDetailsUnloadPagination,
            doc.template.additionalFormsSettings.isUseAdditionalForms
        )
        return when (val unloadResult = docUnloadRemoteUseCase.run(unloadRemoteParams)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> {
                val newOutId = unloadResult.b
                // An empty out id means nothing was unloaded
                if (newOutId.isNotEmpty()) {
                    val outIdResult = updateDocOutId(doc, newOutId)
                    val deleteResult = when (outIdResult) {
                        is Either.Left -> Either.Left(outIdResult.a)
                        is Either.Right -> deleteAllDeletedRows(doc)
                    }
                    val logsResult = when (deleteResult) {
                        is Either.Left -> Either.Left(deleteResult.a)
                        is Either.Right -> setAllLogsIsSent(doc)
                    }
                    val offlineResult = when (logsResult) {
                        is Either.Left -> Either.Left(logsResult.a)
                        is Either.Right -> disableOfflineMode(doc)
                    }
                    when (offlineResult) {
                        is Either.Left -> Either.Left(offlineResult.a)
                        is Either.Right -> Either.Right(true)
                    }
                } else {
                    false.toRight()
                }
            }
        }
    }

    /**
     * Updates SELECT logs, then INSERT logs, then the document row, each only after the previous
     * one succeeded. The in-memory doc.outID changes only after all three succeed. A Left from a
     * later step leaves the earlier updates in place as far as this method goes.
     */
    private fun updateDocOutId(doc: Doc, newOutId: String): Either<Failure, UseCase.None> {
        val selectUpdated =
            docDetailsRepository.updateDocOutIdInLogEither(OperationType.SELECT, doc.outID, newOutId)
        val insertUpdated = when (selectUpdated) {
            is Either.Left -> Either.Left(selectUpdated.a)
            is Either.Right ->
                docDetailsRepository.updateDocOutIdInLogEither(OperationType.INSERT, doc.outID, newOutId)
        }
        val docUpdated = when (insertUpdated) {
            is Either.Left -> Either.Left(insertUpdated.a)
            is Either.Right -> docsRepository.updateOutIdEither(doc.outID, newOutId)
        }
        return when (docUpdated) {
            is Either.Left -> Either.Left(docUpdated.a)
            is Either.Right -> {
                doc.outID = newOutId
                Either.Right(UseCase.None)
            }
        }
    }

    /**
     * Удаляем все логи которые удаляются
     */
    private fun deleteAllDeletedRows(doc: Doc): Either<Failure, None> {
        // Handles SELECT first, then INSERT. The Right values are read but not used, so the result
        // is either None or the first Left.
        return when (val deleteResult = docDetailsRepository.removeAllDeletedLogsEither(
            doc.outID, OperationType.SELECT)) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> {
                deleteResult.b
                when (val deleteInsertResult = docDetailsRepository.removeAllDeletedLogsEither(
                    doc.outID,
                    OperationType.INSERT
                )) {
                    is Either.Left -> Either.Left(deleteInsertResult.a)
                    is Either.Right -> {
                        deleteInsertResult.b
                        Either.Right(None)
                    }
                }
            }
        }
    }

    /**
     * Установить всем логам флаг isSent
     */
    private fun setAllLogsIsSent(doc: Doc): Either<Failure, None> {
        // Same SELECT-then-INSERT pattern as deleteAllDeletedRows, using the doc's new out id
        // because it runs after updateDocOutId.
        return when (val deleteResult = docDetailsRepository.updateAllLogsIsSentEither(
            doc.outID, OperationType.SELECT)) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> {
                deleteResult.b
                when (val deleteInsertResult = docDetailsRepository.updateAllLogsIsSentEither(
                    doc.outID,
                    OperationType.INSERT
                )) {
                    is Either.Left -> Either.Left(deleteInsertResult.a)
                    is Either.Right -> {
                        deleteInsertResult.b
                        Either.Right(None)
                    }
                }
            }
        }
    }

    /**
     * Выключаем отложенную выгрузку
     */
    private fun disableOfflineMode(doc: Doc): Either<Failure, None> {
        // The in-memory flag is cleared before the repository call, so it stays false even if the
        // database update fails.
        doc.isOfflineMode = false
        return when (val result = docsRepository.disableOfflineModeEither(doc.outID)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                result.b
                Either.Right(None)
            }
        }
    }

    /**
     * Reports SimpleUnloading, then gets from GetOfflineFileDataUseCase the document to name the
     * file after and its text content. The target is chosen by accounting.type.
     */
    private suspend fun unloadOffline(doc: Doc, params: Params): Either<Failure, Boolean> {
        // Выгрузка одного документа
        params.unloadingState.invoke(UnloadingState.SimpleUnloading)

        return when (val getOfflineFileDataResult = getOfflineFileDataUseCase.run(
            GetOfflineFileDataUseCase.Params(doc)
        )) {
            is Either.Left -> Either.Left(getOfflineFileDataResult.a)
            is Either.Right -> {
                // The name uses docWithForms.id and a timestamp of second resolution: id 7 gives
                // 7_DMDoc_<ddMMyyyy_HHmmss>.dmU.
                val (docWithForms, docContent) = getOfflineFileDataResult.b
                val uploadFileName =
                    "${docWithForms.id}_DMDoc_${getCurrentTimeAndDate("ddMMyyyy_HHmmss")}.dmU"

                when (settingsManager.exchange().accounting.type) {
                    // LOCAL truncates any file of the same name and writes in the configured
                    // unload charset before returning true.
                    AccountingExchangeType.LOCAL -> {
                        val uploadFile = File(localStorageRepository.outPath(), uploadFileName)
                        uploadFile.createNewFile()
                        uploadFile.bufferedWriter(charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code))
                            .use { out -> out.write(docContent) }
                        uploadFile.startScanAsFile(context)
                        true.toRight()
                    }
                    AccountingExchangeType.FTP -> {
                        ftpRepository.unloadDoc(uploadFileName, docContent)
                    }
                    // YA_DISK appends bytes, so two unloads of one doc within the same second
                    // share a name, and the second adds to the first file.
                    AccountingExchangeType.YA_DISK -> {
                        val exportFolder = File(localStorageRepository.exchangePath(), "out")
                        exportFolder.createDirIfNotExist()
                        val uploadFile = File(exportFolder, uploadFileName)
                        FileOutputStream(uploadFile, true).use { out ->
                            out.write(docContent.toByteArray(charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code)))
                        }
                        // A Right(false) from the upload becomes a failure:
                        // ErrorConnectToYandexDisk when the network is up,
                        // NetworkConnectionFailure when it is down.
                        when (val result = yandexDiskRepository.unloadDoc(uploadFile)) {
                            is Either.Left -> Either.Left(result.a)
                            is Either.Right -> if (result.b) {
                                true.toRight()
                            } else {
                                if (networkManager.isNetworkConnected()) {
                                    (Failure.Exchange.ErrorConnectToYandexDisk as Failure).toLeft()
                                } else {
                                    (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure() as Failure).toLeft()
                                }
                            }
                        }
                    }
                    // ONLINE reaches this method only through the offline route in unloadSimple;
                    // nothing is written and true is returned.
                    AccountingExchangeType.ONLINE -> true.toRight()
                    AccountingExchangeType.BPO -> true.toRight() // пока нечего не делаем тут.
                }
            }
        }
    }

    /**
     * Ставим отметку об успешной выгрузке. Убираем отметку из избранного.
     */
    private suspend fun updateIsUnloadedAndUnpinned(doc: Doc): Either<Failure, None> {
        // Sets isFinished and unloadedAt on the in-memory doc before saving. The repository gets
        // the time in whole seconds, so 12_345 ms becomes 12. Unpinning runs only after that save
        // succeeds, and its Right value is ignored.
        doc.isFinished = true
        doc.unloadedAt = Date()

        when (val updateResult =
            docsRepository.updateIsUnloaded(doc.outID, true, doc.unloadedAt.time / 1000)) {
            is Either.Left -> return Either.Left(updateResult.a)
            is Either.Right -> updateResult.b
        }

        return when (val setDocPinnedResult =
            setDocPinnedUseCase.run(SetDocPinnedUseCase.Params(doc.outID, false))) {
            is Either.Left -> Either.Left(setDocPinnedResult.a)
            is Either.Right -> {
                setDocPinnedResult.b
                Either.Right(None)
            }
        }
    }

    private suspend fun exportDb(): Either<Failure, None> {
        // Skipped when auto export is off. The result is returned, but handleSuccessUnload does
        // not read it.
        if (!settingsManager.db().autoExportDbUse) return None.toRight()
        return when (val exportDBResult =
            exportDbUseCase.run(ExportDbUseCase.Params(true))) {
            is Either.Left -> Either.Left(exportDBResult.a)
            is Either.Right -> {
                exportDBResult.b
                Either.Right(None)
            }
        }
    }


    /**
     * Result of one document's quantity or place check. incorrectOperationTypes is empty for
     * CORRECT and lists the offending operation types otherwise.
     */
    data class CheckDocCorrectResult(
        val state: DocCorrectState,
        val incorrectOperationTypes: List<OperationTypeCheck> = emptyList(),
    )

    /**
     * doc is mutated during the run: its flags, outID, isFinished, unloadedAt and isOfflineMode
     * can all change. A non-null docInfo turns off the offline route in unloadSimple and can stop
     * child loading in getDocsIfParent. isManual matters only when unloadDoc bundles a parent, and
     * unloadingState defaults to a no-op.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo? = null,
        val isManual: Boolean = false,
        val isUnloadToFrontol: Boolean = false,
        val isIgnoreForms: Boolean = false,
        val isIgnorePack: Boolean = false,
        val isIgnoreIncorrect: Boolean = false,
        val isIgnoreTaskDifferences: Boolean = false,
        val isOnlyQueryLocal: Boolean = false,
        val unloadingState: suspend (UnloadingState) -> Unit = {},
    ) {
        /** All pre-unload document checks are skipped only when every one of them is ignored. */
        fun isIgnoreCheckDoc(): Boolean =
            isIgnoreForms && isIgnorePack && isIgnoreIncorrect && isIgnoreTaskDifferences
    }

    /**
     * Progress of the unload, reported through [Params.unloadingState].
     */
    sealed class UnloadingState {
        object CheckingChangedData : UnloadingState()
        object CountingPositions : UnloadingState()
        object SimpleUnloading : UnloadingState()
        data class PartialUnloading(val progress: Int, val max: Int) : UnloadingState()

        /**
         * Grouping the BPO states under one sealed subclass lets a receiver match all of them with
         * a single is Bpo check.
         */
        sealed class Bpo : UnloadingState() {
            object WaitingForConnection : Bpo()
            object ClientAccepted : Bpo()
            object LadedDataIsEmpty : Bpo()
            object DataProcessing : Bpo()
            data class Error(val message: String) : Bpo()
        }
    }

    // Returns the document itself, or the child documents when it is a top-level parent document
    private suspend fun getDocsIfParent(params: Params): Either<Failure, List<Doc>> {
        val doc = params.doc
        val docInfo = params.docInfo
        // Children are fetched only for a parent doc whose docInfo does not set
        // isUsingChildDocOfParentDoc, with a null docInfo counting as false, and which has no
        // parent of its own.
        val isNeedGetChildDocs =
            doc.isParent && !(docInfo?.isUsingChildDocOfParentDoc ?: false)

        if (!isNeedGetChildDocs || doc.parentDocOutId.isNotEmpty()) {
            return listOf(params.doc).toRight()
        }

        // parentDocOutId is empty at this point, so the id used is the doc's own outID.
        val parentDocId = params.doc.parentDocOutId.ifEmpty { params.doc.outID }
        val childDocs = docsRepository.getChildDocsByParentId(parentDocId, false, null)

        return when (childDocs) {
            is Either.Left -> Either.Left(childDocs.a)
            is Either.Right -> {
                val docs = mutableListOf<Doc>()
                // Children that fail to load or fail the details query are dropped silently, so
                // the list can be shorter than the repository's list, or empty; callers still get
                // a Right.
                childDocs.b.forEach { childDocData ->
                    val doc =
                        getDocByOutId(
                            childDocData.outId,
                            params.doc.template.additionalFormsSettings.isUseAdditionalForms
                        )
                    if (doc != null) {
                        docs.add(doc)
                    }
                }
                return docs.toRight()
            }
        }
    }

    // Loads the document and fills its task/log flags; null if loading or the check fails
    private suspend fun getDocByOutId(docOutId: String, isUseAdditionalForms: Boolean): Doc? {
        // Left values from the repository and from the details query are both discarded, so
        // callers cannot tell which step failed.
        var doc: Doc

        val docResult: Either<Failure, Doc> =
            when (val byOutId = docsRepository.getByOutId(docOutId, isUseAdditionalForms)) {
                is Either.Left -> Either.Left(byOutId.a)
                is Either.Right -> {
                    doc = byOutId.b
                    val checkResult = docCheckDetailsUseCase.run(
                        DocCheckDetailsUseCase.Params(listOf(doc.outID), doc.template)
                    )
                    when (checkResult) {
                        is Either.Left -> Either.Left(checkResult.a)
                        is Either.Right -> {
                            with(checkResult.b) {
                                doc.hasTaskSelect = hasTaskSelect
                                doc.hasTaskInsert = hasTaskInsert
                                doc.hasLogsSelect = hasLogsSelect
                                doc.hasLogsInsert = hasLogsInsert
                                doc.hasTaskInsertOnSelect = hasTaskInsertOnSelect
                            }
                            doc.toRight()
                        }
                    }
                }
            }

        return when (docResult) {
            is Either.Left -> null
            is Either.Right -> docResult.b
        }
    }

    /**
     * Marks the object returned by the repository, not params.doc, as unloaded and unpinned, so
     * the flags the checks set on params.doc are not the ones saved. Nothing is written to any
     * target, and run returns before statistics and export.
     */
    private suspend fun unloadAsDemo(params: Params): Either<Failure, Boolean> {
        val doc = when (
            val byOutId = docsRepository.getByOutId(
                params.doc.outID,
                params.doc.template.additionalFormsSettings.isUseAdditionalForms
            )
        ) {
            is Either.Left -> return Either.Left(byOutId.a)
            is Either.Right -> byOutId.b
        }
        return when (val updateResult = updateIsUnloadedAndUnpinned(doc)) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> true.toRight()
        }
    }
}
