/*
 * Clears an art's image folder except preview.jpg, doing nothing if the folder is absent. Any
 * exception becomes an UnknownFailure Left.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

class DeleteArtImagesUseCase(
    private val localStorageRepository: LocalStorageRepository
) : UseCase<UseCase.None, DeleteArtImagesUseCase.Params>() {

    data class Params(val artId: String)

    override suspend fun run(params: Params): Either<Failure, None> = try {
        val path = localStorageRepository.resourceArtImagesPath(params.artId)
        File(path).run {
            if (exists()) {
                // The preview image is kept
                listFiles()?.filter { (it.name == "preview.jpg").not() }?.forEach {
                    // The result of delete is ignored, so a non-empty subfolder, which File.delete
                    // cannot remove, stays silently.
                    it.delete()
                }
            }
        }
        toRight(None)
    } catch (e: Exception) {
        toLeft(Failure.MainFailure.UnknownFailure(e))
    }

}
