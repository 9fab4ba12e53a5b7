/*
 * Stores a document received from a remote source into the local database, either updating an
 * existing local copy found by outID or inserting a new one. Marked documents are handled the
 * other way: if a local copy exists, it is deleted instead. For unmarked documents, run then saves
 * forms and header attributes, the warehouses and client, and the available-operation flags.
 * Depending on settings and license, it then loads select and insert rows, EGAIS data and logs.
 * Every step returns an Either, and the first Left ends run with that failure, so steps already
 * written stay in the database.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToFilledHeaderAttributesEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.consts.DbDocViewConst

/**
 * Save doc from remote source.
 * 1. if doc is not mark.
 * 2. if doc is mark.
 */
class SaveDocFromRemoteUseCase(
    private val db: AppDatabaseSource,
    private val docsRepository: DocsRepository,
    private val docFormsRepository: DocFormsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val templatesRepository: TemplatesRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docLabelsRepository: DocLabelsRepository,
    private val docViewsRepository: DocViewsRepository,
    private val getDocRowsUseCase: GetDocRowsUseCase,
    private val getDocArtsEgaisUseCase: GetDocArtsEgaisUseCase,
    private val warehousesRepository: WarehousesRepository,
    private val clientsRepository: ClientsRepository,
    private val licenseProvider: LicenseProvider,
    private val deleteLocalDocUseCase: DeleteLocalDocUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val settingsManager: SettingsManager,
    private val getDocLogsUseCase: GetDocLogsUseCase,
) : UseCase<SaveDocFromRemoteUseCase.Result, SaveDocFromRemoteUseCase.Params>() {

    /**
     * The incoming params.doc is mutated in place throughout (status, rowID, flags) and the same
     * instance is returned in Result, so callers see every adjustment made here.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // The four outcome flags start false; for a marked doc with no local copy, none of
            // them is set.
            var wasUpdated = false
            var wasAdded = false
            var wasImportant = false
            var wasDeleted = false

            //Для проврки на дублирующий документ будем использовать номер outId

            // Get dublicate doc1
            val doc1 = docsRepository.getByOutId(params.doc.outID).fold({
                // A lookup failure passes straight through; a found local copy has its operation
                // flags refreshed by DocCheckDetailsUseCase before being used as doc1.
                Either.Left(it)
            }, {
                docCheckDetailsUseCase.run(
                    DocCheckDetailsUseCase.Params(
                        listOf(it.outID),
                        it.template
                    )
                ).fold({ failure ->
                    Either.Left(failure)
                }, { result ->
                    it.hasTaskSelect = result.hasTaskSelect
                    it.hasTaskInsert = result.hasTaskInsert
                    it.hasLogsSelect = result.hasLogsSelect
                    it.hasLogsInsert = result.hasLogsInsert
                    it.hasTaskInsertOnSelect = result.hasTaskInsertOnSelect
                    it.toRight()
                })
            }).fold({
                // Only DocNotFoundFailure means "no local copy" and yields null; any other
                // failure, including one from the details check, ends run immediately.
                when (it) {
                    is Failure.FeatureFailure.DocNotFoundFailure -> null
                    else -> return it.toLeft()
                }
            }, { it })


            // Set is pinned
            params.doc.isPinned = doc1?.isPinned == true

            // If doc is not mark
            if (!params.doc.isMark) {
                // Forms and header attributes are saved only when the license allows forms and the
                // template enables additional forms; otherwise they are skipped silently.
                if (licenseProvider.isAllowWorkWithForms() && params.doc.template.additionalFormsSettings.isUseAdditionalForms) {
                    // Save docForms
                    params.doc.docForms?.let { docForms ->
                        for (form in docForms) {
                            docFormsRepository.updateOrInsert(form)
                        }
                    }

                    // Save header attributes from doc
                    params.doc.mapToFilledHeaderAttributesEntity()?.let {
                        docFormHeaderAttributesRepository.updateOrInsertHeaderAttributes(it)
                    }
                }

                // If doc dublicate exist -> update
                if (doc1 != null) {
                    // Not save doc to dublicate status. We a manually save doc and change status
                    if (params.doc.status != DocState.DocStatus.POSTPONED) {
                        // A POSTPONED incoming status is kept as is. Otherwise, a local copy still
                        // in NEW stays NEW, and any other local status becomes UPDATED.
                        if (doc1.status != DocState.DocStatus.NEW) {
                            params.doc.status = DocState.DocStatus.UPDATED
                        } else {
                            params.doc.status = DocState.DocStatus.NEW
                        }
                    }

                    // Reusing the local rowID makes updateEither target the existing row and keeps
                    // doc views and labels keyed to it.
                    params.doc.rowID = doc1.rowID
                    params.doc.groupLastRequestDate = doc1.groupLastRequestDate
                    params.doc.isFinished = doc1.isFinished
                    // Net effect: isFinished ends equal to isLoaded. For example, local finished
                    // with incoming not loaded gives false, and local unfinished with incoming
                    // loaded gives true.
                    if (params.doc.isFinished && !params.doc.isLoaded) {
                        // A finished doc that is not loaded yet stays unfinished
                        params.doc.isFinished = false
                    } else if (params.doc.isLoaded) {
                        // A loaded doc is always finished
                        params.doc.isFinished = true
                    }

                    docsRepository.updateEither(params.doc).fold({
                        return it.toLeft()
                    }, {})

                    // Update docView in template
                    params.doc.template.docViewList.forEach { docView ->
                        docView.docOutId = params.doc.rowID
                        // Each template doc view is re-pointed at the existing rowID and updated
                        // in place; no views are added or removed on this path.
                        docViewsRepository.updateDocView(docView)
                    }

                    wasUpdated = true
                } else {
                    // Set isFinished, sync with isLoaded
                    params.doc.isFinished = params.doc.isLoaded

                    // Update fast scan
                    params.doc.template.isFastScanMode =
                        templatesRepository.getById(params.doc.template.id)?.isFastScanMode
                            ?: params.doc.template.isFastScanMode

                    // Set status
                    if (params.doc.status != DocState.DocStatus.POSTPONED) {
                        // As in the update path, POSTPONED survives; any other incoming status is
                        // forced to NEW for a first-time insert.
                        params.doc.status = DocState.DocStatus.NEW
                    }
                    params.doc.isLocal = false

                    // Reset select/insert filters
                    params.doc.template.selectSettings.filterType = DMDocFilters.ALL_DATA
                    // Both select and insert filters are reset to ALL_DATA, so a newly inserted
                    // doc never starts with a narrowed filter from the incoming template.
                    params.doc.template.insertSettings.filterType = DMDocFilters.ALL_DATA

                    docsRepository.insertEither(params.doc).fold({
                        return it.toLeft()
                    }, {
                        // The id returned by the insert becomes rowID, which the following view
                        // and label writes use as their doc key.
                        params.doc.rowID = it.toString()
                    })

                    // Insert docView to template
                    db.activeDatabase().activeConnection().execSQL("DELETE FROM ${DbDocViewConst.TABLE} WHERE doc_id = '${params.doc.rowID}'")
                    // Leftover views under this rowID are deleted first, and each template view is
                    // then inserted and given its generated id.
                    params.doc.template.docViewList.forEach { docView ->
                        docView.docOutId = params.doc.rowID
                        docView.id = docViewsRepository.addDocView(docView).toInt()
                    }

                    // At most one label is stored per doc here: old labels for the rowID are
                    // cleared, and the template label, if any, is inserted.
                    db.activeDatabase().activeConnection().execSQL("DELETE FROM ${DbDocLabelConst.TABLE} WHERE doc_id = '${params.doc.rowID}'")
                    // Update docLabel by doc
                    params.doc.template.label?.let { docLabel ->
                        docLabel.docId = params.doc.rowID
                        docLabelsRepository.insert(DocLabel.toEntity(docLabel))
                    }
                    wasAdded = true
                }

                // Save associated entity
                saveWarehouseAndClient(params.doc).fold({ return it.toLeft() }, {})

                // Computed after the update or insert, so it reflects the adjusted status and
                // fields of params.doc.
                wasImportant = params.doc.isImportant()

                // Определение доступных операций в документе
                docCheckDetailsUseCase.run(
                    DocCheckDetailsUseCase.Params(
                        listOf(params.doc.outID),
                        params.doc.template
                    )
                ).fold({
                    // The check runs against the saved doc's outID and template, and its flags
                    // decide below whether rows may be loaded.
                    return it.toLeft()
                }, {
                    params.doc.hasTaskSelect = it.hasTaskSelect
                    params.doc.hasTaskInsert = it.hasTaskInsert
                    params.doc.hasLogsSelect = it.hasLogsSelect
                    params.doc.hasLogsInsert = it.hasLogsInsert
                    params.doc.hasTaskInsertOnSelect = it.hasTaskInsertOnSelect
                })

                // Проверка лицензии на использование "онлайн" документов
                var doLoadRows = settingsManager.general().isLoadRowsWithDoc
                // Without the online-update license, a doc that has select or insert tasks skips
                // row loading, and therefore log loading too, even if the setting asks for rows.
                if (!licenseProvider.isAllowOnlineUpdateDocs() && (params.doc.hasTaskInsert || params.doc.hasTaskSelect)) {
                    doLoadRows = false
                }

                // Row loading runs before EGAIS and logs, so a row failure stops both of those.
                loadDocRowsIfNeed(doLoadRows, params.doc).fold(
                    { return it.toLeft() },
                    {}
                )

                // Load EGAIS data if need
                if (licenseProvider.isAllowEgais() and params.doc.template.isUseEgais) {
                    // EGAIS articles load only when both the license and the template allow it; a
                    // failure ends run.
                    getDocArtsEgaisUseCase.run(GetDocArtsEgaisUseCaseParams(docOutID = params.doc.outID))
                        .fold({ return it.toLeft() }, {})
                }

                //Load logs
                if (doLoadRows && params.doc.template.isLoadDocLogs && (doc1?.isLogsLoaded != true)) {
                    // Logs load only when rows were loaded, the template asks for logs, and the
                    // local copy has not loaded them yet. A missing local copy counts as not
                    // loaded, since null != true.
                    val result = getDocLogsUseCase.run(GetDocLogsUseCase.Params(params.doc)).fold(
                        { return it.toLeft() },
                        { it }
                    )
                    docsRepository.updateIsLogsLoaded(params.doc.outID, result)
                    // The stored flag and the returned doc are both set from the fetch result.
                    params.doc.isLogsLoaded = result
                }

            } else if (doc1 != null) {
                // Marked doc: remove the local copy
                wasDeleted = true

                // The local copy is removed by outID, with false passed as the second parameter;
                // wasDeleted is already set, but a failure still returns Left.
                deleteLocalDocUseCase.run(DeleteLocalDocUseCase.Params(params.doc.outID, false)).fold({
                    return it.toLeft()
                }, {})

            }

            // wasUpdated and wasAdded exclude each other; wasDeleted is set only on the marked
            // path.
            return Either.Right(Result(params.doc, wasUpdated, wasAdded, wasImportant, wasDeleted))
        } catch (e: Exception) {
            // Any exception from a step is wrapped as SaveFromRemoteDoc, so run reports every
            // failure as a Left rather than throwing it.
            e.printStackTrace()
            Failure.FeatureFailure.SaveFromRemoteDoc(e).toLeft()
        }
    }


    /**
     * Save warehouse and client for doc.
     */
    private fun saveWarehouseAndClient(doc: Doc): Either<Failure, None> {
        // Save new warehouse
        if (doc.warehouse?.id.isNullOrEmpty().not()) {
            // Only entities with a non-null, non-empty id are written; a warehouse without an id
            // is skipped, not treated as an error.
            doc.warehouse?.let {
                warehousesRepository.updateOrInsertEither(it).fold({
                    return it.toLeft()
                }, {})
            }
        }

        // Save new warehouse
        if (doc.secondWarehouse?.id.isNullOrEmpty().not()) {
            doc.secondWarehouse?.let {
                // The second warehouse uses the same repository and rule; a failure here leaves
                // the first warehouse already saved.
                warehousesRepository.updateOrInsertEither(it).fold({
                    return it.toLeft()
                }, {})
            }
        }

        if (doc.client?.id.isNullOrEmpty().not()) {
            // Save new client
            doc.client?.let {
                // The client is saved last, so a failure on either warehouse means the client is
                // never written.
                clientsRepository.updateOrInsertEither(it).fold({
                    return it.toLeft()
                }, {})
            }
        }

        // None signals that every present entity was saved, or that none had an id.
        return None.toRight()
    }

    /**
     * Select rows are needed when the select operation is on, or when insert uses the select log
     * as its task source. Existing SELECT tasks are deleted first so the fetch replaces them
     * rather than adding duplicates.
     */
    private suspend fun loadSelectRowsIfNeed(doc: Doc): Either<Failure, None> {
        // Если для документа включена операция выборки или операция вставки
        // с выбором данных из журнала заданий по выборке, то создаем таски по выборке для документа
        if (doc.template.selectSettings.isUseOperation ||
            (doc.template.insertSettings.isUseOperation && doc.template.isUseSelectLogAsInsertTask)
        ) {

            // Чистим таски по выборке перед загрузкой
            docDetailsRepository.deleteDocTasksByDocId(doc.outID, OperationType.SELECT)

            // rowListToSave is null, so GetDocRowsUseCase is only given the doc and operation type
            // to fetch for.
            getDocRowsUseCase.run(
                GetDocRowsUseCase.Params(
                    doc = doc,
                    operationType = OperationType.SELECT,
                    rowListToSave = null
                )
            ).fold({ return Either.Left(it) }, {})
        }

        return None.toRight()
    }

    /**
     * Mirrors loadSelectRowsIfNeed for INSERT tasks, gated only by the insert operation setting.
     */
    private suspend fun loadInsertRowsIfNeed(doc: Doc): Either<Failure, None> {
        // Если для документа включена операция вставки
        if (doc.template.insertSettings.isUseOperation) {

            // Чистим таски по вставке перед загрузкой
            docDetailsRepository.deleteDocTasksByDocId(doc.outID, OperationType.INSERT)

            getDocRowsUseCase.run(
                GetDocRowsUseCase.Params(
                    doc = doc,
                    operationType = OperationType.INSERT,
                    rowListToSave = null
                )
            ).fold({ return Either.Left(it) }, {})
        }

        return None.toRight()
    }

    /**
     * Select tasks are created before insert tasks; a select failure returns at once, and insert
     * loading is not attempted.
     */
    private suspend fun loadDocRowsIfNeed(
        doLoadRows: Boolean,
        doc: Doc
    ): Either<Failure, None> {
        // When loading is disabled by setting or license, this succeeds without touching any
        // tasks.
        if (doLoadRows.not()) return None.toRight()

        // Создаем таски на выбор данных
        loadSelectRowsIfNeed(doc).fold({ return Either.Left(it) }, {})

        // Создаем таски на вставку данных
        loadInsertRowsIfNeed(doc).fold({ return Either.Left(it) }, {})

        return None.toRight()
    }


    /**
     * doc is a var and is mutated by run, so the caller's Doc instance changes as well.
     */
    data class Params(
        var doc: Doc,
    )

    /**
     * Carries the same doc instance that was passed in Params, plus the flags telling which path
     * run took.
     */
    data class Result(
        val doc: Doc,
        val wasUpdated: Boolean,
        val wasAdded: Boolean,
        val wasImportant: Boolean,
        val wasDeleted: Boolean,
    )
}
