/*
 * Saves each image in the given list to local storage one at a time and returns how many were
 * saved; a null list gives Right(0).
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository

/* Use Case для сохранения (предзагрузки) фото товаров из удаленных ресурсов */
class SavePreviewArtPhotosFromRemoteUseCase(
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Int, SavePreviewArtPhotosFromRemoteUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        try {
            var loadedPhotos = 0

            params.artPhotos?.forEach {
                val res = localStorageRepository.saveArtImageFile(it)

                // A Left stops the loop by throwing its exception, or a bare Exception when it has
                // none, so the catch below wraps every failure as a LocalStorage failure and the
                // count of earlier saves is dropped.
                when (res) {
                    is Either.Left -> throw (res.a.exception ?: Exception())
                    is Either.Right -> loadedPhotos++
                }
            }

            return toRight(loadedPhotos)
        } catch (e: Exception) {
            return toLeft(Failure.Exchange.LocalStorage(e))
        }
    }

    data class Params(
        val artPhotos: List<Image>?
    )
}
