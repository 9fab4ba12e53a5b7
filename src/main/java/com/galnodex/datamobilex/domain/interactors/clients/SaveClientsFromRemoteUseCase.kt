/*
 * Loads clients from a remote JSON array into the clients repository, mapping and saving each
 * element as it is read and returning how many were saved. Repository errors end the run with
 * Left; a null stream or malformed JSON is thrown instead.
 */
package com.galnodex.datamobilex.domain.interactors.clients

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * UseCase сохранения клиентов из удаленного запроса
 */
class SaveClientsFromRemoteUseCase(private val clientsRepository: ClientsRepository) :
    UseCase<Int, SaveClientsFromRemoteUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        var clientCount = 0
        var dataList: List<Client>? = null
        // A new load wipes all clients and then uses insertEither; a non-new load keeps existing
        // rows and calls updateOrInsertEither per client.
        if (params.isNew) {
            val resp = clientsRepository.removeAllEither()
            if (resp is Either.Left) {
                return toLeft(resp.a)
            }
        }
        // Throws rather than returning Left, after any wipe done above.
        val inputStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val mapper = params.response.mapper
        // The inline use blocks close JsonReader, reader and stream in reverse order, including on
        // the early returns inside the loop.
        inputStream.use { stream ->
            InputStreamReader(stream).use { streamReader ->
                JsonReader(streamReader).use { reader ->
                    try {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // Элементы, которые не удалось разобрать, пропускаются
                            val item = mapper.itemMapper.map(reader) ?: continue
                            if (params.isNew) {
                                // The mapper yields Client, so each item is cast to ClientEntity;
                                // an item of another Client type would throw ClassCastException.
                                val resp = clientsRepository.insertEither(item as ClientEntity)
                                if (resp is Either.Left) {
                                    // Clients saved before the failure stay saved.
                                    return toLeft(resp.a)
                                }
                            } else {
                                val resp = clientsRepository.updateOrInsertEither(item as ClientEntity)
                                if (resp is Either.Left) {
                                    return toLeft(resp.a)
                                }
                            }
                            // The counter rises only for saved clients; progress is reported at
                            // 100, 200 and so on, so a run of 99 clients sends no progress at all.
                            if (++clientCount % 100 == 0) {
                                params.listener?.onBookProgressChanged(LoadDataListener.Book.Clients, clientCount)
                            }
                            if (RemoteToEntityStepResult(false).isNeedBreak) {
                                break
                            }
                        }
                        reader.endArray()
                        dataList = emptyList()
                    } catch (e: MalformedJsonException) {
                        // Only MalformedJsonException is turned into this message; other
                        // exceptions pass through.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }
        dataList ?: throw Exception("RemoteMapper is null")
        return toRight(clientCount)
    }

    /**
     * isNew selects wipe-and-insert versus update-or-insert; listener is optional.
     */
    data class Params(
        val response: ListRemoteResponse<Client>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null
    )
}
