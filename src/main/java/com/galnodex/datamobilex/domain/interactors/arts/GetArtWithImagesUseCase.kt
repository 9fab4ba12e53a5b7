/*
 * Loads an article together with its full-size images, returning both in one Result or the first
 * failure met. run fetches the article from ArtsRepository first and requests images only after
 * that succeeds. Whether images are requested at all, and with what flag, depends on the general,
 * exchange and app settings and on the license provider. Image records come from
 * GetArtImagesUseCase; previews are dropped and each remaining path is turned into a file.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase

class GetArtWithImagesUseCase(
    private val artsRepository: ArtsRepository,
    private val getArtImagesUseCase: GetArtImagesUseCase,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider
) : UseCase<GetArtWithImagesUseCase.Result, GetArtWithImagesUseCase.Params>() {

    data class Params(val artId: String)

    data class Result(val art: Art, val images: List<ImageData>?)

    /**
     * Steps run in order and stop at the first Left, so a missing or failed article means no image
     * lookup is attempted.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        val artEither = getArt(params)
        if (artEither is Either.Left) {
            return Either.Left(artEither.a)
        }
        val art = (artEither as Either.Right).b

        val imagesEither = getImages(params)
        if (imagesEither is Either.Left) {
            return Either.Left(imagesEither.a)
        }
        val images = (imagesEither as Either.Right).b
        return Result(art, images).toRight()
    }

    /**
     * Returns the repository's Either unchanged, so its failure type reaches run's caller as-is.
     */
    private fun getArt(params: Params) = artsRepository.getArtById(params.artId)

    private suspend fun getImages(params: Params): Either<Failure, List<ImageData>?> {
        val typeLoadPhoto = settingsManager.general().typeLoadPhoto
        // Images are handled only when loading is enabled and licensed, or in demo mode
        if ((typeLoadPhoto == TypeLoadPhoto.NOT_LOAD || licenseProvider.isAllowWorkWithImages().not())
            && licenseProvider.isDemoMode().not()
        ) {
            // Skipping yields Right(null), not an empty list, so Result.images is null whenever
            // images are not handled. For example, NOT_LOAD outside demo mode gives null.
            return null.toRight()
        }
        val typeExchange = settingsManager.exchange().accounting.type
        val isOfflineMode = settingsManager.app().isOfflineMode
        // The boolean is true only when accounting exchange is ONLINE, the app is not offline and
        // photos load ON_OPEN. For example, ON_OPEN while offline passes false.
        val imagesEither = getArtImagesUseCase
            .run(
                GetArtImagesUseCase.Params(
                    params.artId,
                    typeExchange == AccountingExchangeType.ONLINE
                            && isOfflineMode.not()
                            && typeLoadPhoto == TypeLoadPhoto.ON_OPEN
                )
            )
        // Preview entries are removed before mapping, so the list holds only non-preview images,
        // each paired with a file built from its path.
        return when (imagesEither) {
            is Either.Left -> Either.Left(imagesEither.a)
            is Either.Right -> imagesEither.b.filter { it.isPreview.not() }
                .map {
                    val file = it.path.toFile()
                    ImageData(file, it)
                }
                .toRight()
        }
    }
}
