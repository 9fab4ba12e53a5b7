/*
 * Reads a JSON array of images from a remote list response, maps each element with the response
 * mapper's item mapper, writes each image to local storage and returns the saved images in array
 * order. Reading is streamed: the input stream, its reader and the JsonReader are nested in use
 * blocks, so all three are closed on return, break or exception. A failed save ends the run at
 * once with that Left, while a null stream or malformed JSON is thrown as an exception rather than
 * returned as a Failure.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.InputStreamReader

/**
 * Use Case для сохранения фото товаров из удаленных ресурсов (json списка)
 */
class SaveArtPhotosFromRemoteUseCase(
    private val localStorageRepository: LocalStorageRepository
) : UseCase<List<Image>, SaveArtPhotosFromRemoteUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<Image>> {
        val artPhotos: MutableList<Image> = ArrayList()

        // A missing stream throws instead of producing a Left, so callers see an exception rather
        // than a Failure.
        val responseStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val artPhotoMapper: JsonListToListMapper<Image> = params.response.mapper
        var parseResult: List<Image>? = null

        responseStream.use { inputStream ->

            val streamReader = InputStreamReader(inputStream)
            streamReader.use {

                val jsonReader = JsonReader(it)

                jsonReader.use { reader ->
                    try {
                        reader.beginArray()

                        while (reader.hasNext()) {

                            val image = artPhotoMapper.itemMapper.map(reader)
                            // Elements that the item mapper turns into null are skipped without a
                            // save and are left out of the result.
                            if (image == null) continue

                            /* Ошибка сохранения файла прерывает разбор */
                            val res = localStorageRepository.saveArtImageFile(image)
                            // Images saved before the failure are not removed here, and the early
                            // return still closes all three readers through use.
                            if (res is Either.Left) return toLeft(res.a)

                            artPhotos += image

                            if (RemoteToEntityStepResult(false).isNeedBreak) break
                        }

                        reader.endArray()
                        parseResult = emptyList()
                    } catch (e: MalformedJsonException) {
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }

        if (parseResult == null) throw Exception("RemoteMapper is null")

        return toRight(artPhotos)
    }

    data class Params(
        val response: ListRemoteResponse<Image>
    )
}
