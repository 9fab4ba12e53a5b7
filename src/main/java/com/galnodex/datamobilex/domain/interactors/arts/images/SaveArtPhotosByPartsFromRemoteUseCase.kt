/*
 * Writes each received article image to local storage and returns the images that were written. A
 * null list gives an empty success. The first failed write throws, so the whole call becomes a
 * LocalStorage failure.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository

/**
 * UseCase для сохранения готовых изображений артикулов из удаленной части
 */
class SaveArtPhotosByPartsFromRemoteUseCase(private val localStorageRepository: LocalStorageRepository) :
    UseCase<List<Image>, SaveArtPhotosByPartsFromRemoteUseCase.Params>() {

    data class Params(val artPhotos: List<Image>?)

    override suspend fun run(params: Params): Either<Failure, List<Image>> {
        return try {
            val images = mutableListOf<Image>()

            // When artPhotos is null the loop is skipped and the result is an empty list.
            params.artPhotos?.forEach { image ->
                localStorageRepository.saveArtImageFile(image).fold(
                    ifRight = { images.add(image) },
                    ifLeft = { throw (it.exception ?: Exception()) }
                )
            }

            return images.toRight()
        } catch (e: Exception) {
            // The partly filled list is discarded, and any exception becomes this failure.
            return Failure.Exchange.LocalStorage(e).toLeft()
        }
    }
}
