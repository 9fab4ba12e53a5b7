/*
 * Fetches a document's log rows from the server, stores each one locally, and returns whether any
 * row was stored. run reads the device id and user name from settings and asks the remote service
 * for the logs. It then streams the JSON array in the response through the response's item mapper,
 * handing each mapped row to processRow, which flags it and adds it through the repository. A
 * failed request returns its own failure, while any exception, malformed JSON included, becomes an
 * UnknownFailure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.extensions.mapToLogEntity
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import java.io.InputStreamReader

class GetDocLogsUseCase(private var remoteExchangeProvider: RemoteExchangeProvider,
                        private var settingsManager: SettingsManager,
                        private var docDetailsRepository: DocDetailsRepository,
                        private val logger: Logger,
                      ) : UseCase<Boolean, GetDocLogsUseCase.Params>() {

    /**
     * Only the document's outID and template are read from it.
     */
    data class Params(var doc: Doc)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            val deviceId = settingsManager.app().deviceId
            val login = settingsManager.session().userName
            val doc = params.doc
            // Becomes true once any non-null row is mapped; an empty array [] leaves it false,
            // giving Right(false).
            var rowsAdded = false

            logger.writeActionIfEnabled("Получение строк логов с сервера. docOutId: ${doc.outID}")

            /* Делаем запрос на сервер. */
            val serverConnection = remoteExchangeProvider.service
            val logsRequestResult =
                serverConnection.getDocLogs(deviceId, login, params.doc)
            // A Left is returned unchanged rather than reaching the catch below and being wrapped
            // in UnknownFailure.
            val response = when (logsRequestResult) {
                is Either.Left -> return logsRequestResult.a.toLeft()
                is Either.Right -> logsRequestResult.b
            }

            val inputStream = response.inputStream ?: throw Exception("InputStream is null")
            val mapper = response.mapper
            var rows: List<DocDetails>? = null

            /* Добавляем полученные строки */
            inputStream.use { stream ->
                InputStreamReader(stream).use { reader ->
                    JsonReader(reader).use { jsonReader ->

                        rows = try {
                            // The body must be a top-level JSON array; otherwise this throws and
                            // the outer catch handles it.
                            jsonReader.beginArray()

                            while (jsonReader.hasNext()) {
                                // A null mapper result skips to the next element, and a
                                // non-DocDetails item makes the cast throw.
                                val docDetail = (mapper.itemMapper.map(jsonReader) ?: continue) as DocDetails
                                rowsAdded = true
                                // Rows are saved one at a time as they are read, so a failure
                                // midway leaves the earlier rows already added.
                                processRow(doc, docDetail)
                                if (RemoteToEntityStepResult(false).isNeedBreak) break
                            }

                            jsonReader.endArray()
                            emptyList()
                        } catch (e: MalformedJsonException) {
                            // The rethrown exception carries a readable message into the outer
                            // catch.
                            throw Exception("Некорректный формат ответа сервера")
                        }
                    }
                }
            }

            if (rows == null) throw Exception("RemoteMapper is null")

            Either.Right(rowsAdded)

        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * Шаг обработки строки ответа сервера, закачанной с сервера
     */
    private fun processRow(doc: Doc, docDetail: DocDetails) {

        // These flags are set before conversion so the stored entity is built from a row already
        // marked sent and server-sourced.
        docDetail.apply {
            isSend = true
            logRowSource = LogRowSource.FROM_SERVER
        }

        // Every server row gets the same fixed false and 0 arguments; only the outID and
        // isUseEgais flag come from the document.
        val rowEntity = docDetail.mapToLogEntity(doc.outID, doc.template.isUseEgais, false, 0)
        docDetailsRepository.addLog(rowEntity)
    }

}
