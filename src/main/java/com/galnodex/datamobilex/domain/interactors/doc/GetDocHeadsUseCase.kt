/*
 * Downloads document headers from the server and saves them one by one as the JSON array is read.
 * The ids come from the caller, or from every id stored locally when none are given. Each element
 * that the response mapper turns into a Doc goes to SaveDocFromRemoteUseCase. Each save outcome is
 * reported to the optional listener and merged into one IsNewData summary. A failed save is
 * reported and skipped. A failed request returns its own Left, and any thrown exception, including
 * malformed JSON, becomes Failure.Exchange.LoadDocs.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class GetDocHeadsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val saveDocFromRemoteUseCase: SaveDocFromRemoteUseCase,
    private val docsRepository: DocsRepository
) : UseCase<GetDocHeadsUseCase.Result, GetDocHeadsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            // 1. Запрашиваем с сервера
            params.listener?.onProgressChanged(LoadDataListener.Book.Docs.Loading)
            // A null docIdList means every id from docsRepository is requested, so the default
            // Params refreshes all stored documents.
            val remoteExchange = remoteExchangeProvider.service.getDocHeads(
                settingsManager.app().deviceId,
                settingsManager.session().userName,
                params.docIdList ?: docsRepository.getAllIds()
            )
            // A request failure is returned as it is, without being wrapped into a LoadDocs
            // failure.
            val response = when (remoteExchange) {
                is Either.Left -> return Either.Left(remoteExchange.a)
                is Either.Right -> remoteExchange.b
            }

            val newData = IsNewData()

            params.listener?.onProgressChanged(LoadDataListener.Book.Docs.Saving)

            val inputStream = response.inputStream ?: throw Exception("InputStream is null")
            val mapper = response.mapper
            var mappedList: List<Doc>? = null

            // The nested use blocks close the JsonReader, the reader and the stream even when
            // parsing or a save throws.
            inputStream.use {
                InputStreamReader(it).use { reader ->
                    val jsonReader = JsonReader(reader)
                    jsonReader.use { jr ->
                        try {
                            jr.beginArray()

                            // The mapper can return null for an element, so this loop skips such
                            // elements until it gets a Doc or reaches the end of the array. If no
                            // element maps, the save loop below never runs.
                            var entity: Doc? = null
                            while (jr.hasNext()) {
                                entity = mapper.itemMapper.map(jr)
                                if (entity != null) break
                            }

                            // Only one parsed Doc is held at a time: it is saved, and then the
                            // next non-null one is read.
                            while (entity != null) {
                                params.listener?.onProgressChanged(LoadDataListener.Book.Docs.Saving)
                                val step = saveDocFromRemoteUseCase.run(
                                    SaveDocFromRemoteUseCase.Params(entity)
                                )
                                // A failed save is logged and passed to the listener, and the loop
                                // still goes on to the next element.
                                if (step is Either.Left) {
                                    val failure = step.a
                                    failure.exception?.printStackTrace()
                                    params.listener?.onLoadDocError(failure)
                                }
                                if (step is Either.Right) {
                                    val result = step.b
                                    // The flags only switch from false to true, so one item is
                                    // enough to set each one. For example, wasAdded results of
                                    // true, false and false give wasAddedDocs true.
                                    if (!newData.hasImportant)
                                        newData.hasImportant = result.wasImportant

                                    if (!newData.wasDeletedDocs)
                                        newData.wasDeletedDocs = result.wasDeleted

                                    if (!newData.wasUpdatedDocs)
                                        newData.wasUpdatedDocs = result.wasUpdated

                                    if (!newData.wasAddedDocs)
                                        newData.wasAddedDocs = result.wasAdded

                                    params.listener?.onLoadDocSuccess(result.doc, result)
                                }

                                if (RemoteToEntityStepResult(false).isNeedBreak) break

                                // Resetting entity lets the outer loop end when the array has no
                                // more mappable elements.
                                entity = null
                                while (jr.hasNext()) {
                                    entity = mapper.itemMapper.map(jr)
                                    if (entity != null) break
                                }
                            }

                            jr.endArray()
                            mappedList = emptyList()
                        } catch (ex: MalformedJsonException) {
                            throw Exception("Некорректный формат ответа сервера")
                        }
                    }
                }
            }

            if (mappedList == null) throw Exception("RemoteMapper is null")

            return Result(newData = newData).toRight()

        } catch (ex: Exception) {
            // Every other exception, including a null input stream, ends the whole load with a
            // LoadDocs failure. Items saved before that point stay saved.
            ex.printStackTrace()
            return Either.Left(Failure.Exchange.LoadDocs(ex))
        }
    }

    /**
     * Both fields are optional. With no listener the load runs silently.
     */
    data class Params(
        val docIdList: List<String>? = null,
        val listener: GetDocHeadsUseCaseListener? = null
    )

    /**
     * Holds the flags merged across all successfully saved documents.
     */
    data class Result(
        val newData: IsNewData
    )
}
