/*
 * Prepares a new Image for an art id without taking or writing any picture: it sets the id to the
 * new-photo constant, makes sure the art's folder under the repository's resource image path
 * exists, and sets the image path to a PNG file inside that folder.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.extensions.makePath
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

/* Use Case получения фотографии номенклатуры, параметрами */
class TakeImageForArtUseCase(
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Image, TakeImageForArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Image> {
        try {
            /* Создание параметров фотографии */
            val image = Image()
            image.artID = params.artId
            image.id = Constants.NEW_ART_PHOTO
            /* Формирование пути для сохранения фото */
            val artPath = makePath(localStorageRepository
                .resourceImagesPath(), image.artID)
            /* Создание каталога для товара (если необходимо) */
            val pathObj = File(artPath)
            // The result of mkdirs is not checked, so a folder that cannot be created still yields
            // a Right carrying the path.
            if (!pathObj.exists()) pathObj.mkdirs()
            // The file name is the id plus ".png", so each new photo for the same art gets the
            // same path.
            image.path = makePath(artPath, "${image.id}.png")
            return toRight(image)
        } catch (e: Exception) {
            // Any exception from building the path or touching the file system becomes an
            // UnknownFailure.
            return toLeft(Failure.MainFailure.UnknownFailure(e))
        }
    }

    data class Params(val artId: String)
}
