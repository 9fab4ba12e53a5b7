/*
 * Uploads a locally stored document and its unsent detail logs to the remote exchange service and
 * returns the document's server out id. run loads the document, filling form and header attributes
 * when forms are enabled. If the document exists only locally, run creates it on the server and
 * re-keys the local logs and document row to the new id. It then reads the select (deletion) and
 * insert logs, splits them into pages and sends each page with writeDoc, marking rows as sent
 * after each confirmed page. Progress goes to an optional listener, failures come back as Left,
 * and coroutine cancellation is rethrown.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToFilledHeaderAttributesEntity
import com.galnodex.datamobilex.common.extensions.trimStartIndexToSize
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DMException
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
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeServiceApi
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlin.math.ceil
import kotlin.math.max

/**
 * UseCase: Отправка документа с детализацией на сервер.
 */
class DocUnloadRemoteUseCase(
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormsRepository: DocFormsRepository,
    private val markingLocator: MarkingLocator,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val licenseProvider: LicenseProvider,
    private val docLabelsRepository: DocLabelsRepository,
    private val docViewsRepository: DocViewsRepository,
    private val logger: Logger,
    private val getDocFormsUseCase: GetDocFormsUseCase
) : UseCase<String, DocUnloadRemoteUseCase.Params>() {

    /**
     * Receives (page, pageCount) pairs while run works; it must be set before run is called to see
     * the starting value.
     */
    private var progressListener: (suspend ((Pair<Int, Int>)) -> Unit)? = null

    // device id.
    private val sn: String = settingsManager.app().deviceId

    // User name.
    private val userName: String = settingsManager.session().userName

    /**
     * Replaces any listener set earlier; only the last one set is invoked.
     */
    fun setProgressListener(progressListener: suspend (Pair<Int, Int>) -> Unit) {
        this.progressListener = progressListener
    }

    /**
     * Each step yields an Either, and the first Left is returned at once. Any other exception is
     * caught below and wrapped as Failure.Exchange.UnloadDoc.
     */
    override suspend fun run(params: Params): Either<Failure, String> {
        try {
            val isUsedAttrs = params.isUseAttributes
            // Отображаем начальный прогресс.
            if (params.isUsePagination)
                // Sends (-1, -1) because the page count is not known until the logs are loaded;
                // without pagination it sends (0, 0) instead.
                progressListener?.invoke(Pair(-1, -1))
            else
                progressListener?.invoke(Pair(0, 0))

            // Получаем документ из базы локальной.
            var docOutId = params.docOutId
            // The document is loaded with the caller's out id; a failure here ends run before
            // anything is sent.
            val getDocEither = getDocFromLocal(docOutId, isUsedAttrs)
            val doc = getDocEither.either(
                leftFunc = { return it.toLeft() },
                rightFunc = { it }
            )
            // Проверяем признак - документ еще не был создан на сервере.
            val curDoc = doc
            // A local-only document has no server counterpart, so it is created first. updateId
            // then moves the logs and the document row to the server's out id. This must happen
            // before the log queries below, which look rows up by docOutId.
            if (curDoc.isLocal) {
                // Новый документ создаем он на сервере.
                val newDoc = createNewDocOnServer(curDoc.template.id).flatMap {
                    // The server document is passed on only if re-keying the local data succeeded.
                    updateId(curDoc, it.outID).map { _ -> it }
                }.either({ return it.toLeft() }, { it })
                // From here on docOutId is the server id; updateId has also already set
                // curDoc.outID to it.
                docOutId = newDoc.outID
                // The flag is cleared in memory first, and the next call persists it under the
                // already updated outID.
                curDoc.isLocal = false
                // Обновляем в базе.
                docsRepository.updateLocalEither(
                    outId = curDoc.outID,
                    isLocal = curDoc.isLocal
                )
            }

            // Получаем не отправленные записи на удаление с документа.
            val getSelectLogsEither =
                getSelectLogs(docOutId, doc.template.isUseEgais, isUseAttributes = isUsedAttrs)
            // These are the deletion records that will be sent with each page.
            val selectLogs = getSelectLogsEither.either(
                leftFunc = { return it.toLeft() },
                rightFunc = { it }
            )

            // Получаем не отправленные записи на добавление в документ.
            val getInsertLogsEither = getInsertLogs(
                docOutId = docOutId,
                isSelectLogAsInsertTask = doc.template.isUseSelectLogAsInsertTask,
                isUseEgais = doc.template.isUseEgais,
                isUseAttributes = isUsedAttrs
            )
            // Insert logs are chosen using the template's select-log-as-insert-task and EGAIS
            // flags.
            val insertLogs = getInsertLogsEither.either(
                leftFunc = { return it.toLeft() },
                rightFunc = { it }
            )

            // Получаем параметры размера осткта выгрузки.
            val (pageSize, pageCount) = getPageSize(params, selectLogs, insertLogs)
            // Each page takes its own slice of both lists, offset by page * pageSize.
            var curSelectLogs: List<DocDetails>
            var curInsertLogs: List<DocDetails>

            // Example: limit 50, 120 select logs and 30 insert logs gives pageCount ceil(120/50) =
            // 3. A page is last once both lists have no more than pageSize rows left: at page 0,
            // 120 > 50; at page 1, 70 > 50; at page 2, 20 <= 50 and -70 <= 50, so that is the
            // last.
            var page = 0
            var isLastPage = false

            // Пока не закончим отправку детализации.
            if (params.isUsePagination) {
                // Добавляем паузу для отображения диалога загрузки данных.
                delay(500)
                // Отображение в UI прогресса.
                progressListener?.invoke(Pair(page, pageCount))
            }

            // The body runs at least once. With both lists empty, 0 <= pageSize holds, so one
            // writeDoc call still goes out with empty lists and isFinished = true.
            while (!isLastPage) {
                // Делим переменные selectLogs и insertLogs на страницы.
                curSelectLogs = selectLogs.trimStartIndexToSize(page * pageSize, pageSize)
                curInsertLogs = insertLogs.trimStartIndexToSize(page * pageSize, pageSize)

                // Определяем пришли ли мы к последней странице.
                isLastPage = selectLogs.size - page * pageSize <= pageSize &&
                        insertLogs.size - page * pageSize <= pageSize

                // Отправляем данные пакетно.
                val doWriteDocEither = doWriteDoc(
                    doc = curDoc,
                    selectLogs = curSelectLogs,
                    insertLogs = curInsertLogs,
                    isLastPage = isLastPage
                )

                // Rows from earlier pages in this run have already been marked isSend when a later
                // page fails. The log line includes the failed page and the total.
                val isWritten = doWriteDocEither.either(
                    leftFunc = {
                        val errorEvent =
                            "Не удалось отправить документ на сервер (${page}/${pageCount})"
                        logger.writeActionIfEnabled(errorEvent)
                        return it.toLeft()
                    },
                    rightFunc = { it }
                )

                // Сервер не подтвердил приём данных.
                if (!isWritten)
                    // The server answered, but not with true, so the page is treated as rejected
                    // and nothing from it is marked as sent.
                    return Failure.Exchange.UnloadDocFailCauseRemoteResponse().toLeft()

                // Обновляем isSend записи отрпавленной детализации.
                updateIsSendLogs(curSelectLogs, OperationType.SELECT)
                // Rows are marked only after the server confirms the page, and each row is one
                // repository call.
                updateIsSendLogs(curInsertLogs, OperationType.INSERT)

                // Увеличиваем счетчик страниц.
                page++

                // Отображение в UI прогресса.
                if (params.isUsePagination)
                    // Without pagination the total is reported as 1, so a single-page upload ends
                    // at (1, 1).
                    progressListener?.invoke(Pair(page, pageCount))
                else
                    progressListener?.invoke(Pair(page, 1))
            }
            // This is the server-created id for a formerly local document, otherwise the id from
            // Params.
            return docOutId.toRight()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as an unload
            // failure.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Every other exception becomes an UnloadDoc failure. This includes ones thrown on
            // purpose in createNewDocOnServer or by getOrThrow in doWriteDoc.
            return Failure.Exchange.UnloadDoc(e).toLeft()
        }
    }

    /**
     * Получение документа из локальной базы
     */
    private suspend fun getDocFromLocal(
        docOutId: String,
        isUseAttributes: Boolean
    ): Either<Failure, Doc> {
        // The loaded document is changed in place and the same instance is returned.
        return docsRepository.getByOutId(docOutId, isUseAttributes).map {
            fillHeaderAttributesIfNeed(it)
            it
        }
    }

    /**
     * Заполняем шапку документа дополнительными атрибутами
     * если разрешено использование форм.
     */
    private suspend fun fillHeaderAttributesIfNeed(doc: Doc) {
        // Both the license and the template setting are required; otherwise docForms and
        // headerAttributes stay as loaded.
        if (licenseProvider.isAllowWorkWithForms() && doc.template.additionalFormsSettings.isUseAdditionalForms) {
            // Устанавливаем информацию о формах строк документа.
            val getDocFormsParams =
                GetDocFormsUseCase.Params(
                    docId = doc.outID,
                    templateId = doc.template.id,
                    docFormType = null
                )

            // Устанавливаем информацию о формах строк документа.
            val getRowFormsEither = getDocFormsUseCase.run(getDocFormsParams)
            // A failure to load forms does not stop the upload and leaves docForms null.
            val docFormEntities = getRowFormsEither.either(
                { null },
                {
                    // Header form values come first, followed by row form values.
                    it.headerForms.values.plus(it.rowForms.values)
                }
            )
            doc.docForms = docFormEntities

            // Получение атрибутов шапки документа в базе данных.
            val headerAttributes = docFormHeaderAttributesRepository
                .getHeaderAttributesByDocId(doc.outID)
                .either({ null }, { it })
            // A failed lookup stores null rather than failing run.
            doc.headerAttributes = headerAttributes
        }
    }

    /**
     * Создание нового документа на сервере.
     */
    private suspend fun createNewDocOnServer(templateId: String): Either<Failure, Doc> {
        // createDoc is reached through this cast; if the service is of another type, the
        // ClassCastException is caught in run.
        val remoteService = remoteExchangeProvider.service as RemoteExchangeServiceApi
        return remoteService.createDoc(sn, userName, templateId).flatMap {
            // The server response is turned into a Doc, passing the label and view repositories it
            // needs.
            val createDocEither = docsRepository.createNewDocFromRemote(
                response = it,
                withSave = false,
                docLabelsRepository = docLabelsRepository,
                docViewsRepository = docViewsRepository
            )
            if (createDocEither is Either.Left) {
                // The Left is turned into a thrown exception, using a generic one when the failure
                // carries none; run's catch reports it as UnloadDoc.
                throw createDocEither.a.exception
                    ?: Exception("Не удалось обработать документ с сервера")
            }
            // Forms and header attributes that arrive with the server document are stored locally
            // before the document is returned.
            if (createDocEither is Either.Right) {
                // Сохранение атрибутов шапки документа.
                saveDocFormsAndHeaderAttributesIfNeed(createDocEither.b)
            }
            createDocEither
        }
    }

    /**
     * Сохранение информации о формах документа и атрибутах шапки документа.
     */
    private fun saveDocFormsAndHeaderAttributesIfNeed(doc: Doc) {
        // This uses the same license and template gate as fillHeaderAttributesIfNeed, checked on
        // the server-created document.
        if (licenseProvider.isAllowWorkWithForms() && doc.template.additionalFormsSettings.isUseAdditionalForms) {
            // Сохранение информации о формах.
            doc.docForms?.forEach {
                // Each form is upserted, so repeating creation does not need prior cleanup.
                docFormsRepository.updateOrInsert(it)
            }

            // Сохранение атрибутов шапки документа.
            val headerAttributesEntity = doc.mapToFilledHeaderAttributesEntity()
            // Nothing is written when the mapping yields null.
            headerAttributesEntity?.let {
                docFormHeaderAttributesRepository.updateOrInsertHeaderAttributes(it)
            }
        }
    }

    /**
     * Получение списка логов на удаление, для передачи на сервер.
     */
    private fun getSelectLogs(
        docOutId: String,
        isUseEgais: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        // The unload-all-details setting is read from settings on every call, not cached.
        return docDetailsRepository.getSelectLogsForWriteDocEither(
            markingLocator = markingLocator,
            docId = docOutId,
            isEgais = isUseEgais,
            unloadAllArtsWithDoc = settingsManager.docs().unloadAllDetailsWithDoc,
            isUseAttributes = isUseAttributes
        )
    }

    /**
     * Получение списка логов на добавление, для передачи на сервер.
     */
    private fun getInsertLogs(
        docOutId: String,
        isSelectLogAsInsertTask: Boolean,
        isUseEgais: Boolean,
        isUseAttributes: Boolean
    ): Either<Failure, List<DocDetails>> {
        // This uses the same unload-all-details setting as getSelectLogs, plus the
        // select-log-as-insert-task flag.
        return docDetailsRepository.getInsertLogsForWriteDocEither(
            markingLocator = markingLocator,
            docId = docOutId,
            unloadAllArtsWithDoc = settingsManager.docs().unloadAllDetailsWithDoc,
            useSelectLogAsInsertTask = isSelectLogAsInsertTask,
            isEgais = isUseEgais,
            isUseAttributes = isUseAttributes
        )
    }

    /**
     * Получение размера пакета отправляемых данных.
     * @params: params - Параметры UseCase.
     */
    private fun getPageSize(
        params: Params,
        selectLogs: List<DocDetails>,
        insertLogs: List<DocDetails>
    ): Pair<Int, Int> {
        // The first value is the page size and the second is the page count.
        val pageSize: Pair<Int, Int>
        if (params.isUsePagination) {
            // The page count is based on the longer of the two lists, so the shorter one runs out
            // of rows on earlier pages.
            pageSize = settingsManager.docs().docDetailsUnloadPaginationLimit
                .let {
                    val logsCount = max(selectLogs.size, insertLogs.size).toFloat()
                    // With both lists empty this gives 0 pages, while run still sends one final
                    // page.
                    val pageCount = ceil(logsCount / it).toInt()
                    Pair(it, pageCount)
                }
        } else {
            // Without pagination everything goes in one page. Example: 120 and 30 logs give (120,
            // 120), and the first page is already the last.
            val pageSizeVar = max(selectLogs.size, insertLogs.size)
            pageSize = Pair(pageSizeVar, pageSizeVar)
        }
        return pageSize
    }

    /**
     * Отправка данных документа на сервер.
     */
    private suspend fun doWriteDoc(
        doc: Doc,
        selectLogs: List<DocDetails>,
        insertLogs: List<DocDetails>,
        isLastPage: Boolean
    ): Either<Failure, Boolean> {
        // writeDoc is called on the service without the cast used for createDoc.
        val remoteService = remoteExchangeProvider.service

        // Отправка документа на сервер.
        val writeDocEither = remoteService.writeDoc(
            sn = sn,
            userName = userName,
            doc = doc,
            selectLogList = selectLogs,
            insertLogList = insertLogs,
            isFinished = isLastPage
        )

        return writeDocEither.map {
            // The inner value is unwrapped with getOrThrow, and only true counts as written. A
            // thrown error reaches run's catch.
            it.getOrThrow() == true
        }
    }

    /**
     * Обновление log'ов "isSend".
     */
    @Throws(DMException::class)
    private fun updateIsSendLogs(logList: List<DocDetails>, operationType: OperationType) {
        // Each row is updated separately in the log for the given operation type.
        logList.forEach {
            docDetailsRepository.updateIsSendInLog(
                operationType = operationType,
                rowId = it.rowID,
                isSend = true
            )
        }
    }

    /**
     * Re-keys select logs, then insert logs, then the document row, stopping at the first Left.
     * doc.outID is changed last because each earlier call uses it as the current id.
     */
    fun updateId(doc: Doc, newOutId: String): Either<Failure, Unit> {
        return docDetailsRepository.updateDocOutIdInLogEither(
            typeTask = OperationType.SELECT,
            currentOutId = doc.outID,
            newOutId = newOutId
        ).flatMap {
            docDetailsRepository.updateDocOutIdInLogEither(
                typeTask = OperationType.INSERT,
                currentOutId = doc.outID,
                newOutId = newOutId
            )
        }.flatMap {
            docsRepository.updateOutIdEither(doc.outID, newOutId = newOutId)
        }.flatMap {
            doc.outID = newOutId
            Unit.toRight()
        }
    }

    /**
     * docOutId is the local document's out id; the flags choose paged upload and whether
     * attributes are loaded with the document and logs.
     */
    data class Params(
        val docOutId: String,
        val isUsePagination: Boolean,
        val isUseAttributes: Boolean
    )
}
