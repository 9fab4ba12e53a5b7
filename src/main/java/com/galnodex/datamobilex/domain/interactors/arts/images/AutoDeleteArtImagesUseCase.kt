/*
 * Deletes the stored images of each art whose images were loaded at least the configured number of
 * days ago, compared against the current time in seconds. It reads the day count from the general
 * settings and fetches the arts through getArts. It then passes the id of each expired art to
 * DeleteArtImagesUseCase.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.extensions.orZero
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository

class AutoDeleteArtImagesUseCase(
    private val settingsManager: SettingsManager,
    private val artsRepository: ArtsRepository,
    private val deleteArtImagesUseCase: DeleteArtImagesUseCase,
) : UseCase<UseCase.None, AutoDeleteArtImagesUseCase.Params>() {

    object Params

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        // Получаем количество дней
        val daysBeforeAutoDelete = settingsManager.general().daysBeforeAutoDeleteArtImages
        // Получение всех артов
        val artsEither = getArts()
        // A failed fetch is passed back unchanged, and no images are touched.
        val arts = when (artsEither) {
            is Either.Left -> return Either.Left(artsEither.a)
            is Either.Right -> artsEither.b
        }
        // удаление картинок в зависимости от времени загрузки и настроек
        arts.let {
            // Days become seconds through 86400: with 7 days and imagesLoadedAt 1000, the art
            // qualifies once the timestamp reaches 605800; a null load time falls back through
            // orZero.
            it.forEach { art: Art ->
                if (timestampInSeconds() >= art.imagesLoadedAt.orZero() + daysBeforeAutoDelete * 86400) {
                    // The result of each deletion is discarded, so the use case returns None even
                    // if some deletions fail.
                    deleteArtImagesUseCase.run(DeleteArtImagesUseCase.Params(art.id))
                }
            }
        }
        return UseCase.None.toRight()
    }

    private fun getArts(): Either<Failure, List<Art>> {
        return artsRepository.getArtsByAttrOrBarcodeAndParent(null, false, false, 0, 0)
    }
}
