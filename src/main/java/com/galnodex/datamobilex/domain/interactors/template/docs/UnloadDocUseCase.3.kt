package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.DocCorrectState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCaseParams

/**
 * Сценарий для выгрузки документа.
 */
class UnloadDocUseCase(
    private val settingsManager: SettingsManager,
    private val docDetailsRepository: DocDetailsRepository,
    private val getDocArtsUseCase: GetDocArtsUseCase,
    private val logger: Logger,
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    /**
     * Загрузка строк документов по операциям, включенным в шаблоне.
     */
    private suspend fun loadDocRowsByTemplateSettings(params: Params, docs: List<Doc>): Either<Failure, UseCase.None> {
        logger.writeActionIfEnabled("Загрузка строк документа", params.doc.outID)
        val selectResult = if (!params.doc.template.selectSettings.isUseOperation) {
            UseCase.None.toRight()
        } else {
            loadDocRows(docs, OperationType.SELECT)
        }
        // A selection failure stops loading before any insert rows are requested.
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
        // Insert rows are loaded only after the repeated selection has succeeded.
        return loadDocRows(docs, OperationType.INSERT)
    }

    /**
     * Проверка изменений строк задания после повторной загрузки документов.
     */
    private suspend fun checkDataChanges(params: Params): Either<Failure, UseCase.None> {
        // Nothing is compared for Frontol unloading, offline documents or templates that do not
        // load rows on open.
        if (params.isUnloadToFrontol || !params.doc.template.isLoadRowsOnOpenDoc || params.doc.isOfflineMode) {
            return UseCase.None.toRight()
        }
        params.unloadingState(UnloadingState.CheckingChangedData)
        val docs = when (val docsResult = getDocsIfParent(params)) {
            is Either.Left -> return Either.Left(docsResult.a)
            is Either.Right -> docsResult.b
        }
        val docOutIDs = docs.map { it.outID }
        // Task rows are captured before reloading so they can be compared with the rows read
        // afterwards.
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
        // Articles are reloaded for every document even when task differences are ignored, so the
        // goods data matches the new rows before unloading continues.
        if (isChanged && params.doc.template.isLoadArtsWithDoc) {
            for (docOutID in docOutIDs) {
                val artsResult = getDocArtsUseCase.run(
                    GetDocArtsUseCaseParams(docOutID, settingsManager.general().useBatchLoadingMode)
                )
                if (artsResult is Either.Left) return artsResult.a.toLeft()
            }
        }
        // Changed rows fail only when differences are not ignored; by then the new rows and
        // articles are already stored.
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
        // When incorrect documents are allowed, no document state is read at all.
        if (params.isIgnoreIncorrect) return UseCase.None.toRight()
        val docs = when (val docsResult = getDocsIfParent(params)) {
            is Either.Left -> return Either.Left(docsResult.a)
            is Either.Right -> docsResult.b.toMutableList()
        }
        // The current document is added only when the parent lookup does not already return it, so
        // it is checked exactly once.
        if (docs.none { it.outID == params.doc.outID }) {
            docs.add(params.doc)
        }
        for (doc in docs) {
            val (state, incorrectRows) = when (val stateResult = getStateIsCorrect(doc)) {
                is Either.Left -> return stateResult.a.toLeft()
                is Either.Right -> stateResult.b
            }
            // The first incorrect document stops the check; a question state asks the user to
            // confirm, an error state blocks unloading.
            when (state) {
                DocCorrectState.CORRECT -> UseCase.None.toRight()
                DocCorrectState.INCORRECT_WITH_QUESTION ->
                    return Failure.FeatureFailure.UnloadDoc.DocCorrectRequired(incorrectRows).toLeft()
                DocCorrectState.INCORRECT_ERROR ->
                    return Failure.FeatureFailure.UnloadDoc.DocIncorrect(incorrectRows).toLeft()
            }
        }
        return UseCase.None.toRight()
    }
}
