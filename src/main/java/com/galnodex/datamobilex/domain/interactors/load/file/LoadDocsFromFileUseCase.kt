/*
 * Imports one document from an exchange file into the local database, reading the file line by
 * line. run opens the file through the local storage repository and passes the reader to
 * loadFromFile. loadFromFile reads an optional forms line and a header line, then either deletes
 * the document or replaces its tasks. In the second case it saves the forms, header attributes and
 * the document, and then walks the data rows. Each data row goes to the task, EGAIS or log loader
 * according to its second semicolon-separated field. A row that throws is reported to the listener
 * and skipped, so it does not stop the import.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import android.database.sqlite.SQLiteConstraintException
import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToFilledHeaderAttributesEntity
import com.galnodex.datamobilex.common.extensions.mapToFilledTaskAttributesEntity
import com.galnodex.datamobilex.common.extensions.mapToLogEntity
import com.galnodex.datamobilex.common.extensions.mapToTaskEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocFormEntityMapper
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileDocEgaisItemToEgaisArtMapper
import com.galnodex.datamobilex.data.file.mapper.FileDocEgaisItemToEgaisDetailMapper
import com.galnodex.datamobilex.data.file.mapper.FileDocHeadItemToDocMapper
import com.galnodex.datamobilex.data.file.mapper.FileDocLogItemToDocDetailMapper
import com.galnodex.datamobilex.data.file.mapper.FileDocTaskItemToDocDetailMapper
import com.galnodex.datamobilex.data.file.mapper.FileDocTemplateItemToDocMapper
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.interactors.doc.DeleteLocalDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import java.io.StringReader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield

/**
 * Turns one exchange file into database writes. In Result, isSuccess is true on both paths that
 * finish. hasLicenseTaskError records that task or EGAIS rows were skipped because the license
 * disallowed task checks.
 */
class LoadDocsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val docsRepository: DocsRepository,
    private val docFormsRepository: DocFormsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docInsertTaskUseCase: DocInsertTaskUseCase,
    private val deleteLocalDocUseCase: DeleteLocalDocUseCase
) : UseCase<LoadDocsFromFileUseCase.Result, LoadDocsFromFileUseCase.Params>() {

    /**
     * A Left from storage is passed through unchanged. Otherwise use closes the reader once
     * loading returns or throws.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return when (val contentResult =
            localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)) {
            is Either.Left -> Either.Left(contentResult.a)
            is Either.Right -> contentResult.b.use { reader ->
                try {
                    return@use loadFromFile(params.qtyLoaded, reader, params.listener)
                } catch (ex: CancellationException) {
                    // Rethrown so that coroutine cancellation, including the one raised by yield
                    // in the row loop, propagates instead of becoming a LoadDoc failure.
                    throw ex
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return@use Either.Left(Failure.MainFailure.Dictionary.LoadDoc(ex))
                }
            }
        }
    }

    private suspend fun loadFromFile(
        qtyLoaded: Int,
        reader: BufferedReader,
        listener: LoadDataListener?,
    ): Either<Failure, Result> {
        listener?.onBookProgressChanged(LoadDataListener.Book.Docs.Loading, qtyLoaded)

        var hasLicenseTaskError = false

        // The content of the first line is never examined.
        var line: String? = reader.readLine() // start from 2 line

        line = reader.readLine()
        // A forms line has the form "docsteps;<json>", so tokens[0] is the tag and tokens[1] is
        // the JSON array. Any other line here is treated as the header.
        val tokens = line.split(";")
        var docForms: List<DocFormEntity>? = null
        if (tokens[0] == DOC_FORMS_TAG) {
            docForms = loadDocForms(tokens[1])
            line = reader.readLine()
        }

        // The mapped header carries both the operation to perform and the document head.
        val result = FileDocHeadItemToDocMapper().map(line)

        listener?.onBookProgressChanged(LoadDataListener.Book.Docs.Saving, qtyLoaded)

        // A DELETE header removes the whole local document, tasks included, and returns
        // immediately. No template line or data rows are read.
        if (result.operation == ExchangeItemType.DELETE) {
            deleteLocalDocUseCase.run(
                DeleteLocalDocUseCase.Params(
                    result.docHead.outID, isOnlyTask = false
                )
            ).also {
                if (it is Either.Left) return it.a.toLeft()
            }
            return Either.Right(Result(true, hasLicenseTaskError))
        }

        val doc = result.docHead
        line = reader.readLine()
        doc.template = FileDocTemplateItemToDocMapper().map(line)
        // The count of documents with this outID decides two things below: whether old tasks are
        // cleared and which status is set.
        val isOldDoc = docsRepository.getCountOfDocsByOutId(doc.outID)
        if (isOldDoc > 0) {
            // For a document already present, only its tasks are deleted. The rows loaded below
            // then replace them.
            deleteLocalDocUseCase.run(
                DeleteLocalDocUseCase.Params(doc.outID, isOnlyTask = true)
            ).also {
                if (it is Either.Left) return it.a.toLeft()
            }
        }

        // Each form is bound to this document's outID before it is upserted.
        docForms?.forEach {
            it.docId = doc.outID
            docFormsRepository.updateOrInsert(it)
        }

        // Header attributes are stored only when the mapping yields a non-null entity.
        doc.mapToFilledHeaderAttributesEntity()?.also {
            docFormHeaderAttributesRepository.updateOrInsertHeaderAttributes(it)
        }

        // These flags and filters are reset on every import, whatever the file or the previous
        // local copy held.
        doc.isFinished = false
        doc.template.isFromSelectToInsertArtByArt = false
        doc.isLocal = false
        doc.template.selectSettings.filterType = DMDocFilters.ALL_DATA
        doc.template.insertSettings.filterType = DMDocFilters.ALL_DATA
        // A count of 0 gives NEW. Any positive count, for example 2, gives UPDATED.
        doc.status = if (isOldDoc == 0) DocState.DocStatus.NEW else DocState.DocStatus.UPDATED
        // The document is saved before any data row is read. If the insert fails, the method
        // returns Left and no rows are loaded.
        docsRepository.insertEither(doc = doc).also {
            if (it is Either.Left) return it.a.toLeft()
        }

        line = reader.readLine()
        while (line != null) {
            // yield sits outside the try below. A CancellationException from it is therefore not
            // caught as a bad row and reaches run's rethrow.
            yield() // check coroutine is not canceled

            try {
                // A line with no ";" has no index 1, so it throws. The generic catch below reports
                // it as a LoadRow error. Unknown type codes match no branch and are ignored
                // silently.
                val itemsSubList = line.split(";")
                when (val itemType = itemsSubList[1]) {
                    // task rows
                    "S", "I" -> {
                        // The license is checked for each row. When it disallows tasks, the row is
                        // dropped and the flag is raised.
                        if (licenseProvider.isAllowsTaskCheck()) {
                            loadDocTask(itemType, line, doc)
                        } else {
                            hasLicenseTaskError = true
                        }
                    }

                    // EGAIS rows
                    "E" -> {
                        // The EGAIS article is upserted whatever the license allows. Only the task
                        // insert below depends on it.
                        val artResult = FileDocEgaisItemToEgaisArtMapper().map(line)
                        egaisArtsRepository.insertOrUpdate(artResult.egaisArt)
                        if (licenseProvider.isAllowsTaskCheck()) {
                            val detail =
                                FileDocEgaisItemToEgaisDetailMapper(artResult.egaisArt, artResult.qty).run {
                                    map(line)
                                }
                            // A detail with no operation type is inserted as SELECT.
                            val operationType = detail.docDetail.operationType ?: OperationType.SELECT

                            docInsertTaskUseCase.run(
                                params = DocInsertTaskUseCase.Params(
                                    docOutId = doc.outID,
                                    isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                                    operationType = operationType,
                                    docDetails = detail.docDetail
                                )
                            ).also {
                                // Throwing turns a failed insert into a reported bad row through
                                // the catch below, and the loop continues with the next line.
                                if (it is Either.Left) throw IllegalStateException("Task insert failed: ${it.a}")
                            }
                        } else {
                            hasLicenseTaskError = true
                        }
                    }

                    // log rows
                    "SL", "IL" -> {
                        // Log rows are loaded without any license check.
                        loadDocLog(itemType, line, doc)
                    }
                }
            } catch (ex: SQLiteConstraintException) {
                // A constraint violation is reported under the Saving stage with the database
                // message. Every other exception is reported under Loading with the raw line.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Docs.Saving, Failure.MainFailure.Dictionary.WriteRowDb(
                        ex.message
                    )
                )
                ex.printStackTrace()
            } catch (ex: Exception) {
                listener?.onBookLoadError(
                    LoadDataListener.Book.Docs.Loading, Failure.MainFailure.Dictionary.LoadRow(line)
                )
                ex.printStackTrace()
            }
            // loads only data line
            line = reader.readLine()
        }
        // Rows that failed or were skipped do not change isSuccess. Only hasLicenseTaskError
        // reflects skipped task rows.
        return Either.Right(Result(true, hasLicenseTaskError))
    }

    /**
     * Parses a JSON array into forms by applying the element mapper to each entry through the list
     * mapper.
     */
    private fun loadDocForms(jsonString: String): List<DocFormEntity> {
        val reader = JsonReader(StringReader(jsonString))
        val result = JsonListToListMapper(JsonToDocFormEntityMapper()).run {
            mapList(reader)
        }
        return result
    }

    /**
     * An itemType with no matching task alias returns without writing anything.
     */
    private fun loadDocTask(itemType: String, line: String, doc: Doc) {
        val opType = OperationType.getByFileTaskAlies(value = itemType) ?: return

        val detailResult = FileDocTaskItemToDocDetailMapper(opType).run {
            map(line)
        }
        val task = detailResult.docDetails.mapToTaskEntity(
            docOutId = doc.outID,
            isMarking = doc.template.markingSettings.isMarkingsDoc
        )
        // Row attributes are written only when the task insert succeeds, using the id it returned.
        // A failed insert throws, so the row is reported as a bad row.
        docDetailsRepository.addTask(task).also { taskInsertResult ->
            if (taskInsertResult is Either.Right) {
                val taskId = taskInsertResult.b.toLong()
                // Row attributes are inserted only when the mapping produces a non-null entity for
                // this task id.
                detailResult.docDetails.mapToFilledTaskAttributesEntity(
                    docOutId = doc.outID, taskId = taskId.toInt()
                )?.also {
                    docFormRowAttributesRepository.insertTaskAttributes(attributes = it)
                }
            } else if (taskInsertResult is Either.Left) {
                throw IllegalStateException("Task insert failed: ${taskInsertResult.a}")
            }
        }
    }

    /**
     * An itemType with no matching log alias returns without writing anything. The scan counter
     * comes from the current session and is read each time a log row is loaded.
     */
    private fun loadDocLog(itemType: String, line: String, doc: Doc) {
        val opType = OperationType.getByFileLogAlies(value = itemType) ?: return

        val logResult = FileDocLogItemToDocDetailMapper(opType).run { map(line) }
        // Set before mapping so that the log entity built next carries isSend = false.
        logResult.docDetails.isSend = false
        val log = logResult.docDetails.mapToLogEntity(
            docOutId = doc.outID,
            useEgaisId = doc.template.isUseEgais,
            unloadFullBc = false,
            scanCounter = settingsManager.session().scanCounter.toInt()
        )
        docDetailsRepository.addLog(logEntity = log)
    }

    /**
     * qtyLoaded is passed unchanged to every progress callback. The listener may be null, and then
     * no progress or error is reported.
     */
    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?,
        val qtyLoaded: Int
    )

    data class Result(
        val isSuccess: Boolean,
        val hasLicenseTaskError: Boolean
    )

    /**
     * Compared with the first field of the second line to detect the optional forms line.
     */
    private val DOC_FORMS_TAG = "docsteps"
}
