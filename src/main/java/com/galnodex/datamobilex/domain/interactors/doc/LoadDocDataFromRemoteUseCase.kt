/*
 * Brings one document's remote data into local storage: its task rows, its goods (arts), its EGAIS
 * goods and its logs. The document is read locally first. A parent document is replaced by its
 * child documents unless the caller asks to use the document itself, and every later step runs
 * over that list. Task rows are read once before any loading, so that the goods ids from before
 * and after a row reload can be compared. The steps run in a fixed order, and the first failure is
 * returned at once; anything already stored by earlier steps stays stored.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.ChildDocData

/**
 * Each load step is chosen by the document's template, the general settings, the license and the
 * flags stored on the document. The returned Result reports which steps actually ran.
 */
class LoadDocDataFromRemoteUseCase(
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val getDocRowsUseCase: GetDocRowsUseCase,
    private val getDocLogsUseCase: GetDocLogsUseCase,
    private val getDocArtsUseCase: GetDocArtsUseCase,
    private val getDocArtsEgaisUseCase: GetDocArtsEgaisUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val logger: Logger
) : UseCase<LoadDocDataFromRemoteUseCase.Result, LoadDocDataFromRemoteUseCase.Params>() {

    /**
     * docOutId is the local document to load. isUsingChildDocOfParentDoc set to true keeps a
     * parent document from being expanded into its children. isNeedForceLoadRows reloads rows even
     * when the flags would skip them. childDocOfParentDocId is carried here but not read by this
     * class.
     */
    data class Params(
        val docOutId: String,
        val isUsingChildDocOfParentDoc: Boolean,
        val childDocOfParentDocId: String?,
        val isNeedForceLoadRows: Boolean = false
    )

    /**
     * A flag is true only when its step ran and succeeded during this call; a step that was
     * skipped leaves its flag false.
     */
    data class Result(
        val isSelectRowsWasLoaded: Boolean,
        val isInsertRowsWasLoaded: Boolean,
        val isArtsWasLoaded: Boolean,
        val isEgaisArtsWasLoaded: Boolean,
        val isDocLogsWasLoaded: Boolean
    )

    /**
     * Passes the per-operation outcome of the row load back to run.
     */
    private class LoadRowsResult(
        val isSelectRowsWasLoaded: Boolean,
        val isInsertRowsWasLoaded: Boolean
    )

    /**
     * The steps run in this order: rows, then goods, then EGAIS goods and the status change, then
     * logs. The goods step depends on the task rows as they are after the row reload.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        var isSelectRowsWasLoaded = false
        var isInsertRowsWasLoaded = false
        var isArtsWasLoaded = false
        var isEgaisArtsWasLoaded = false
        var isDocLogsWasLoaded = false

        /**
         * Nothing else is tried if the document is not found locally.
         */
        val doc = when (val loadDocLocalEither = loadDocLocal(params.docOutId)) {
            is Either.Left -> return Either.Left(loadDocLocalEither.a)
            is Either.Right -> loadDocLocalEither.b
        }

        /**
         * getDocList never returns Left, so this branch is only a guard.
         */
        val docList = when (val getDocsEither = getDocList(doc, params.isUsingChildDocOfParentDoc)) {
            is Either.Left -> return Either.Left(getDocsEither.a)
            is Either.Right -> getDocsEither.b
        }
        /**
         * All later repository and use-case calls take ids from this list, so a parent document is
         * handled through its children.
         */
        val docsId = docList.map { it.outID }

        /**
         * Snapshot taken before any reload; it is also handed to every row request.
         */
        val oldTasks = when (val getOldDocTasksEither = getOldDocTasks(docsId)) {
            is Either.Left -> return Either.Left(getOldDocTasksEither.a)
            is Either.Right -> getOldDocTasksEither.b
        }
        /**
         * Rows whose art id is empty are left out here as well, so that only real ids take part in
         * the later comparison.
         */
        val oldDocArts = oldTasks.mapNotNull { it.art?.id?.ifEmpty { null } }

        val isLoadRowsWithDoc = settingsManager.general().isLoadRowsWithDoc
        val isLoadRowsOnOpenDoc = doc.template.isLoadRowsOnOpenDoc
        val isRowsLoaded = doc.isRowsLoaded
        /**
         * Rows are skipped when the template does not require loading on open, the settings load
         * rows together with the document or the rows are already loaded, and no reload is forced.
         * Example: isLoadRowsOnOpenDoc=false, isRowsLoaded=true, isNeedForceLoadRows=false skips
         * the load, while isLoadRowsOnOpenDoc=true always loads.
         */
        if (!isLoadRowsOnOpenDoc && (isLoadRowsWithDoc || isRowsLoaded) && !params.isNeedForceLoadRows) {
            // ничего не делаем
        } else {
            // обновляем строки и отмечаем, что строки загружены
            val loadRowsResultEither: Either<Failure, LoadRowsResult> =
                when (val loadRowsEither = loadRows(doc, docList, oldTasks)) {
                    is Either.Left -> Either.Left(loadRowsEither.a)
                    is Either.Right -> when (val updatedIsRowsLoadedEither =
                        docsRepository.updateIsRowsLoaded(doc.outID, true)) {
                        is Either.Left -> Either.Left(updatedIsRowsLoadedEither.a)
                        is Either.Right -> Either.Right(loadRowsEither.b)
                    }
                }
            // When the row load fails, the stored isRowsLoaded flag is not set, so the rows are
            // tried again on the next call.
            if (loadRowsResultEither is Either.Left) return loadRowsResultEither.a.toLeft()
            if (loadRowsResultEither is Either.Right) {
                val loadRowsResult = loadRowsResultEither.b
                // Keeps the in-memory document in step with the flag stored just above.
                doc.isRowsLoaded = true

                isSelectRowsWasLoaded = loadRowsResult.isSelectRowsWasLoaded
                isInsertRowsWasLoaded = loadRowsResult.isInsertRowsWasLoaded
            }
        }

        /**
         * Stays true when the task rows are unchanged, so nothing new is detected.
         */
        var newArtsIncludeOld = true
        /**
         * Read again after the possible row reload, so that new goods in the tasks can be seen.
         */
        val allTaskRowsEither = docDetailsRepository.getAllTaskRowsFromDocEither(docsId)
        if (allTaskRowsEither is Either.Left) return allTaskRowsEither.a.toLeft()
        if (allTaskRowsEither is Either.Right) {
            val newDocArts = allTaskRowsEither.b.mapNotNull {
                if (it.art?.id?.isNotEmpty() == true) it.art?.id else null
            }
            // True when every new id was already among the old ones; duplicates and order do not
            // matter. Example: old [A, B] and new [A, B, C] gives false, which forces a goods
            // load. Empty new tasks give true.
            newArtsIncludeOld = oldDocArts.containsAll(newDocArts)
        }

        // Товары загружаем, если заданий не было, документ новый или в заданиях появились новые товары
        val isNeedLoadDocArts = doc.template.isLoadArtsWithDoc &&
            (oldTasks.isEmpty() || doc.status == DocState.DocStatus.NEW || !newArtsIncludeOld)
        /**
         * Goods are loaded only when the template allows it and the tasks were empty before, the
         * document is NEW, or the tasks gained goods.
         */
        if (isNeedLoadDocArts) {
            val loadArtsEither = loadArts(docList)
            if (loadArtsEither is Either.Right) isArtsWasLoaded = true
            if (loadArtsEither is Either.Left) return loadArtsEither.a.toLeft()

            // The infix and evaluates both sides, so the license is queried even when the template
            // does not use EGAIS.
            if (licenseProvider.isAllowEgais() and doc.template.isUseEgais) {
                val loadEgaisArtsEither = loadEgaisArts(docList)
                if (loadEgaisArtsEither is Either.Left) return loadEgaisArtsEither.a.toLeft()
                if (loadEgaisArtsEither is Either.Right) isEgaisArtsWasLoaded = true
            }

            // An UPDATED document becomes USUAL only after its goods loaded; if an earlier step
            // fails, the status stays UPDATED.
            if (doc.status == DocState.DocStatus.UPDATED) {
                val changeDocStatusEither =
                    changeLocalDocStatusUseCase.run(
                        ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
                    )
                if (changeDocStatusEither is Either.Left) return changeDocStatusEither.a.toLeft()
                // The in-memory status is changed only after the stored status has changed.
                if (changeDocStatusEither is Either.Right) doc.status = DocState.DocStatus.USUAL
            }
        }

        /**
         * Logs are loaded at most once per document, and the stored isLogsLoaded flag prevents a
         * repeat.
         */
        val isNeedLoadDocLogs = doc.template.isLoadDocLogs && !doc.isLogsLoaded
        if (isNeedLoadDocLogs) {
            // The stored flag is set only after logs for every document in the list loaded.
            val loadDocLogsEither: Either<Failure, Boolean> = when (val loadLogsEither = loadLogs(docList)) {
                is Either.Left -> Either.Left(loadLogsEither.a)
                is Either.Right -> when (val updatedIsLogsLoadedEither =
                    docsRepository.updateIsLogsLoaded(doc.outID, true)) {
                    is Either.Left -> Either.Left(updatedIsLogsLoadedEither.a)
                    is Either.Right -> Either.Right(loadLogsEither.b)
                }
            }
            if (loadDocLogsEither is Either.Left) return loadDocLogsEither.a.toLeft()
            if (loadDocLogsEither is Either.Right) {
                doc.isLogsLoaded = true
                isDocLogsWasLoaded = true
            }
        }

        return Result(
            isSelectRowsWasLoaded = isSelectRowsWasLoaded,
            isInsertRowsWasLoaded = isInsertRowsWasLoaded,
            isArtsWasLoaded = isArtsWasLoaded,
            isEgaisArtsWasLoaded = isEgaisArtsWasLoaded,
            isDocLogsWasLoaded = isDocLogsWasLoaded,
        ).toRight()
    }

    /**
     * Errors from loading the children are ignored, and an empty child list falls back to the
     * document itself, so the result is never empty.
     */
    private fun getDocList(doc: Doc, isUsingChildDocOfParentDoc: Boolean): Either<Failure, List<Doc>> {
        // Определенеме списка документов
        // Если документ является родительским, а принудительное использование дочерних не указано, то получаем его дочерние доки
        // В любом остальном случае используем только указанный документ
        var docList = emptyList<Doc>()

        if (doc.isParent && !isUsingChildDocOfParentDoc) {
            val childDocsEither = loadChildDocs(doc.outID)

            if (childDocsEither is Either.Right) {
                val childDocs = childDocsEither.b
                if (childDocs != null) {
                    docList = childDocs
                }
            }
        }

        // Если список пустой, помещаем в список сам документ
        if (docList.isEmpty()) {
            docList = listOf(doc)
        }

        return Either.Right(docList)
    }

    /**
     * Rows without an art id are dropped; rows with an empty id are kept.
     */
    private fun getOldDocTasks(docsId: List<String>): Either<Failure, List<DocDetails>> {
        return when (val allTaskRowsEither = docDetailsRepository.getAllTaskRowsFromDocEither(docsId)) {
            is Either.Left -> Either.Left(allTaskRowsEither.a)
            is Either.Right -> allTaskRowsEither.b.filter { it.art?.id != null }.toRight()
        }
    }

    /**
     * Documents are handled in order and the first failure stops the loop; goods already loaded
     * for earlier documents stay stored.
     */
    private suspend fun loadArts(docs: List<Doc>): Either<Failure, Boolean> {
        docs.forEach { doc ->
            val getDocArtsEither = getDocArtsUseCase.run(
                GetDocArtsUseCaseParams(
                    doc.outID,
                    settingsManager.general().useBatchLoadingMode
                )
            )

            if (getDocArtsEither is Either.Left) return getDocArtsEither.a.toLeft()
        }

        return true.toRight()
    }

    /**
     * Same order and stop-on-first-failure as loadArts.
     */
    private suspend fun loadEgaisArts(docs: List<Doc>): Either<Failure, Boolean> {
        docs.forEach { doc ->
            val loadDocEgaisArtsEither = getDocArtsEgaisUseCase.run(
                GetDocArtsEgaisUseCaseParams(doc.outID)
            )

            if (loadDocEgaisArtsEither is Either.Left) return loadDocEgaisArtsEither.a.toLeft()
        }

        return true.toRight()
    }

    /**
     * SELECT runs before INSERT. When the template uses neither operation, nothing is requested
     * and both flags stay false, yet run still marks the rows as loaded.
     */
    private suspend fun loadRows(
        doc: Doc,
        docs: List<Doc>,
        oldTasks: List<DocDetails>
    ): Either<Failure, LoadRowsResult> {
        logger.writeActionIfEnabled("LoadDocDataFromRemoteUseCase.loadRows", doc.outID)

        var isSelectRowsWasLoaded = false
        var isInsertRowsWasLoaded = false

        // SELECT rows are also needed when the insert operation takes its tasks from the select
        // log.
        if (doc.template.selectSettings.isUseOperation || (doc.template.insertSettings.isUseOperation && doc.template.isUseSelectLogAsInsertTask)) {
            val loadDocResponseSelectEither = loadRows(
                docs,
                oldTasks,
                OperationType.SELECT
            )

            if (loadDocResponseSelectEither is Either.Left) return loadDocResponseSelectEither.a.toLeft()
            if (loadDocResponseSelectEither is Either.Right) isSelectRowsWasLoaded = true
        }

        if (doc.template.insertSettings.isUseOperation) {
            val loadDocResponseInsertEither = loadRows(
                docs,
                oldTasks,
                OperationType.INSERT
            )

            if (loadDocResponseInsertEither is Either.Left) return loadDocResponseInsertEither.a.toLeft()
            if (loadDocResponseInsertEither is Either.Right) isInsertRowsWasLoaded = true
        }

        return LoadRowsResult(
            isSelectRowsWasLoaded = isSelectRowsWasLoaded,
            isInsertRowsWasLoaded = isInsertRowsWasLoaded
        ).toRight()
    }

    /**
     * Every document is sent the full oldTasks list, which covers all documents in the list.
     */
    private suspend fun loadRows(
        docList: List<Doc>,
        oldTasks: List<DocDetails>,
        operationType: OperationType
    ): Either<Failure, Boolean> {
        // Requests go one document at a time and stop at the first failure.
        docList.forEach { doc ->
            val getDocRowsEither = getDocRowsUseCase.run(
                GetDocRowsUseCase.Params(
                    doc,
                    operationType,
                    oldTasks
                )
            )
            if (getDocRowsEither is Either.Left) return getDocRowsEither.a.toLeft()
        }

        return true.toRight()
    }

    /**
     * Loads logs per document and stops at the first failure.
     */
    private suspend fun loadLogs(docList: List<Doc>): Either<Failure, Boolean> {
        docList.forEach {
            val loadDocLogsEither = getDocLogsUseCase.run(GetDocLogsUseCase.Params(it))
            if (loadDocLogsEither is Either.Left) return loadDocLogsEither.a.toLeft()
        }
        return true.toRight()
    }

    /**
     * Reads only the local database and does not contact the remote side.
     */
    private fun loadDocLocal(docOutId: String): Either<Failure, Doc> {
        return docsRepository.getByOutId(docOutId)
    }

    /**
     * Only a failed child query becomes Left. A child whose own lookup fails is left out of the
     * list without error, so the list may be shorter than the query result.
     */
    private fun loadChildDocs(parentDocOutId: String): Either<Failure, List<Doc>> {
        val childDocsDataEither = docsRepository.getChildDocsByParentId(parentDocOutId, false, null)
        return when (childDocsDataEither) {
            is Either.Left -> Either.Left(childDocsDataEither.a)
            is Either.Right -> {
                val docsList = childDocsDataEither.b.mapNotNull { data: ChildDocData ->
                    when (val docEither = docsRepository.getByOutId(data.outId)) {
                        is Either.Left -> null
                        is Either.Right -> docEither.b
                    }
                }
                Either.Right(docsList)
            }
        }
    }
}
