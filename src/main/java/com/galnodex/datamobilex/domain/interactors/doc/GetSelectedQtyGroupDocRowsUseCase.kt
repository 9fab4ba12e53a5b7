/*
 * Downloads a document's group rows from the remote service as a streamed JSON array and merges
 * each row into the local task tables, adding the received quantity to the quantity already
 * stored. run fetches the stream, reads it item by item with the row mapper, and passes each
 * parsed DocDetails to processRow. processRow fills in defaults, sums the quantities, inserts or
 * updates the task row and its attributes, and adds the article if it is missing. processRow also
 * writes each row's creation time into the shared Doc, so after the stream is read, run saves the
 * last of these values as the group's last request date. A repository failure stops processing and
 * is returned as Left, a thrown exception becomes a GetSelectedQtyGroupRows failure, and Right
 * tells whether at least one row was loaded.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToFilledTaskAttributesEntity
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.io.InputStreamReader

/**
 * Use case для загрузки групповых строк документа.
 */
class GetSelectedQtyGroupDocRowsUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val artsRepository: ArtsRepository,
    private val logger: Logger
) : UseCase<Boolean, GetSelectedQtyGroupDocRowsUseCase.Params>() {

    // ─── Параметры ────────────────────────────────────────────────────────────
    data class Params(
        val doc: Doc
    )

    // ─── Выполнение ───────────────────────────────────────────────────────────
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Everything below, processRow included, runs inside this try, so any exception thrown
         * while reading or saving ends in the catch at the bottom.
         */
        return try {
            // Set to true as soon as the mapper yields a non-null row, even if processing that row
            // later fails.
            var hasLoadedRows = false
            val doc = params.doc

            // Формируем параметры для запроса
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName

            logger.writeActionIfEnabled("GetSelectedQtyGroupDocRowsUseCase docOutId: ${doc.outID}")

            val remoteService = remoteExchangeProvider.service

            // Получаем поток данных групповых строк с сервера
            when ( val selectedGroupRowsStreamResult = remoteService.getSelectedQtyGroupDocRows(
                deviceId,
                userName,
                doc
            )) {
                is Either.Left -> {
                    // A failure to open the stream is passed through unchanged, and nothing is
                    // written locally.
                    return Either.Left(selectedGroupRowsStreamResult.a)
                }
                is Either.Right -> {
                    val selectedGroupRowsStream = selectedGroupRowsStreamResult.b

                    // A missing stream throws here, and the outer catch wraps it as
                    // GetSelectedQtyGroupRows.
                    val inputStream = selectedGroupRowsStream.inputStream
                        ?: throw Exception("InputStream is null")
                    // The cast is unchecked: a mapper of another element type is not caught here
                    // and only fails when itemMapper produces a value used as DocDetails.
                    @Suppress("UNCHECKED_CAST")
                    val mapper = selectedGroupRowsStream.mapper as JsonListToListMapper<DocDetails>
                    var parsedRows: List<DocDetails>? = null

                    // Разбираем поток строк и обрабатываем каждую строку
                    inputStream.use { stream ->
                        InputStreamReader(stream).use { streamReader ->
                            JsonReader(streamReader).use { reader ->
                                try {
                                    // The response is read as one top-level array, one element at
                                    // a time, so the whole list is never held in memory.
                                    reader.beginArray()
                                    while (reader.hasNext()) {
                                        // A null from the item mapper means the element is
                                        // skipped; it neither sets hasLoadedRows nor reaches
                                        // processRow.
                                        val docDetail: DocDetails? = mapper.itemMapper.map(reader)
                                        if (docDetail != null) {
                                            hasLoadedRows = true
                                            // Rows are saved one by one as they are read, so rows
                                            // processed before a failure stay in the database.
                                            val rowResult = processRow(doc, docDetail)
                                            if (rowResult is Either.Left) {
                                                // Returning from inside the use blocks still closes
                                                // the reader, the stream reader and the input
                                                // stream.
                                                return Either.Left(rowResult.a)
                                            }
                                            val step = RemoteToEntityStepResult(false)
                                            if (step.isNeedBreak) break
                                        }
                                    }
                                    // Reached after the loop ends, whether every element was read
                                    // or the loop was left by the break.
                                    reader.endArray()
                                    // This assignment is reached only when endArray returns
                                    // normally, and the null check after the use blocks depends on
                                    // it.
                                    parsedRows = emptyList()
                                } catch (e: MalformedJsonException) {
                                    // Malformed JSON is rethrown with a readable message, and the
                                    // outer catch then wraps it. Other I/O errors go straight to
                                    // that catch.
                                    throw Exception("Некорректный формат ответа сервера")
                                }
                            }
                        }
                    }
                    parsedRows ?: throw Exception("RemoteMapper is null")

                    // Обновляем дату последнего запроса группы
                    val updateDateResult = docsRepository.updateGroupLastRequestDate(
                        doc.outID,
                        doc.groupLastRequestDate
                    )
                    // This call has to follow the loop, because processRow sets
                    // doc.groupLastRequestDate for each row. With no rows, the date received in
                    // Params is written back unchanged.
                    if (updateDateResult is Either.Left) {
                        return Either.Left(updateDateResult.a)
                    }
                    // Обновляем isNew документа, если были загружены строки
                    if (hasLoadedRows && doc.status != DocState.DocStatus.UPDATED) {
                        // The status changes only when rows arrived and the document is not
                        // already UPDATED.
                        docsRepository.updateIsNew(doc.outID, DocState.DocStatus.UPDATED)
                    }

                    return Either.Right(hasLoadedRows)
                }
            }
        } catch (e: Exception) {
            // Every exception, including CancellationException from ensureActive in processRow,
            // becomes a single GetSelectedQtyGroupRows failure that carries the cause.
            e.printStackTrace()
            return Either.Left(Failure.FeatureFailure.GetSelectedQtyGroupRows(e))
        }
    }

    /**
     * Обрабатывает одну групповую строку: получает текущее количество в БД, суммирует и обновляет.
     */
    private suspend fun processRow(
        doc: Doc,
        docDetail: DocDetails
    ): Either<Failure, UseCase.None> {

        // Обновляем дату последнего запроса из строки (для следующего запроса)
        val createdAt = docDetail.createdAt
        // A row without createdAt throws instead of returning Left, so run's catch ends the whole
        // load.
        if (createdAt == null) {
            throw Exception("Не удалось обработать дату запроса групповых строк")
        }
        // The shared Doc is changed for each row, so the value that is finally saved comes from
        // the last processed row.
        doc.groupLastRequestDate = createdAt

        // Присваиваем поля строки
        val outId = doc.outID
        // A row that names a child document is counted against that document. Otherwise it goes to
        // the parent document's outID.
        val workOutId = if (docDetail.childDocOutId.isNotEmpty()) docDetail.childDocOutId else outId
        // When the row's art id is null or empty and the template uses EGAIS, the EGAIS article id
        // is used instead. Otherwise artId is the plain art id, which may be null.
        val artId = if (docDetail.art?.id.isNullOrEmpty() == true && doc.template.isUseEgais)
            docDetail.egaisArt.id else docDetail.art?.id

        docDetail.isSend = true  // Помечаем строку как отправленную
        // Rows that arrive without an operation type get SELECT if their table is "Select", and
        // INSERT for any other value.
        if (docDetail.operationType == null) {
            docDetail.operationType =
                if (docDetail.table == "Select") OperationType.SELECT else OperationType.INSERT
        }
        // Строки, полученные с сервера, помечаем пользователем OutUser
        docDetail.userName = "OutUser"

        // The non-null assertion holds because the block above assigns a value whenever the field
        // was null.
        val operationType = docDetail.operationType!!

        // Формируем сущность для групповой строки
        val groupDocRow = GroupDocRowsEntity(
            workOutId,
            0,
            operationType,
            0.0f,
            artId,
            docDetail.sn,
            "",
            docDetail.cell.barcode,
            docDetail.tare.barcode,
            docDetail.boxPack,
            docDetail.pack,
            docDetail.task.unitId,
            docDetail.task.unitName,
            docDetail.task.unitQty,
            docDetail.task.unitCoef,
            docDetail.mapToFilledTaskAttributesEntity(workOutId),
            docDetail.task.isKit
        )

        // Получаем текущее количество строки в БД
        val getQtyResult = docDetailsRepository.getSelectedQtyOfGroupWork(groupDocRow)
        when (getQtyResult) {
            is Either.Left -> return Either.Left(getQtyResult.a)
            is Either.Right -> {
                // Example: the database holds 3, and the row brings 2, so qty becomes 5.
                val qtyFromDb = getQtyResult.b.toFloat()
                // Складываем: текущее в БД + количество из строки
                groupDocRow.qty = qtyFromDb + docDetail.qty
                // With a unit coefficient of 2.5, that qty of 5 gives a unitQty of 2.0. A null
                // coefficient leaves unitQty as the value built from the task.
                if (groupDocRow.unitCoef != null)
                    groupDocRow.unitQty = groupDocRow.qty / groupDocRow.unitCoef!!
            }
        }

        // Проверяем существует ли строка задания в БД и обновляем или вставляем в соответствии с результатом

       when (val getTaskIdResult = docDetailsRepository.getTaskIdFromGroupWorkRows(groupDocRow)) {
            is Either.Left -> return Either.Left(getTaskIdResult.a)
            is Either.Right -> {
                // A value of zero or less means no matching task row exists yet.
                val taskId = getTaskIdResult.b

                // If the coroutine is cancelled, this check throws before any task or attribute
                // write for this row.
                currentCoroutineContext().ensureActive()

                if (taskId <= 0) {
                    // Строки задания нет в БД
                    val insertTaskResult = docDetailsRepository.insertTaskForGroupWork(groupDocRow)
                    when (insertTaskResult) {
                        is Either.Left -> return Either.Left(insertTaskResult.a)
                        is Either.Right -> {
                            // The inserted id is widened to Long and narrowed back to Int for the
                            // attribute row. An id beyond the Int range would be truncated.
                            val newTaskId = insertTaskResult.b.toLong()
                            // Attributes are saved only after the task row exists, because they
                            // must carry its id. A row without attributes skips this step.
                            groupDocRow.attributes?.let {rowAttributes->
                                // Привязываем атрибуты к созданной строке задания с новым TaskId
                                val insertAttrResult = docFormRowAttributesRepository.insertTaskAttributes(
                                    rowAttributes.copy(taskId = newTaskId.toInt())
                                )
                                when (insertAttrResult) {
                                    is Either.Left -> return Either.Left(insertAttrResult.a)
                                    is Either.Right -> Unit
                                }
                            }
                        }
                    }
                } else {
                    // Строка уже есть в БД обновляем кол-во
                    groupDocRow.taskId = taskId

                    // The existing taskId is set on the entity first, so the update targets that
                    // task row with the summed qty.
                    val updateTaskResult = docDetailsRepository.updateSelectedQtyOfGroupWork(groupDocRow)
                    when (updateTaskResult) {
                        is Either.Left -> return Either.Left(updateTaskResult.a)
                        is Either.Right -> {
                            // The attributes of an existing task are updated under the same
                            // taskId.
                            groupDocRow.attributes?.let {rowAttributes->
                                // Обновляем атрибуты существующей строки задания
                                val updateAttrResult = docFormRowAttributesRepository.updateTaskAttributes(
                                    rowAttributes.copy(taskId = taskId)
                                )
                                when (updateAttrResult) {
                                    is Either.Left -> return Either.Left(updateAttrResult.a)
                                    is Either.Right -> Unit
                                }
                            }
                        }
                    }
                }
            }
        }

        // Проверяем существует ли art в БД, если нет, добавляем
        if (artId != null && !artsRepository.getArtById(artId).isRight) {
            // артикул не существует, добавляем в БД
            docDetail.art?.let {  arte ->
                val artEntity = arte.toArtEntity()
                // The article is built from docDetail.art even when artId came from the EGAIS
                // article. If the conversion returns null, nothing is inserted.
                artEntity?.let {
                    artsRepository.insertArt(it)
                }
            }
        }
        // Reached after the task row and its attributes were saved. Any earlier repository failure
        // has already returned Left.
        return Either.Right(None)
    }
}
