/*
 * Finds the main photo of a document line's item and returns it as an image media entry. It first
 * requires the image license. If the profile captured at construction is online and photos are set
 * to load on open, it empties the item's local photo folder, downloads that item's photos and
 * stores them through SaveArtPhotosFromRemoteUseCase. It then reads the item's images when the
 * folder exists, drops those with empty paths, and returns the first one as a file Uri. Any thrown
 * exception, including one from a null art, becomes an Error failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import android.net.Uri
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.MediaType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import com.galnodex.datamobilex.domain.entities.MediaEntity
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase
import java.io.File

/**
 * Загрузка основного фото номенклатуры строки документа
 */
class DocDetailLoadMainImageUseCase(
    profileManager: ExchangeProfileManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val artsRepository: ArtsRepository,
    private val artsFilesRepository: ArtsFilesRepository,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<DocDetailLoadMainImageUseCase.Result, DocDetailLoadMainImageUseCase.Params>() {

    /**
     * Read once when the use case is created, so a later profile switch is not seen by later run
     * calls on this instance.
     */
    val profile: ExchangeProfile? = profileManager.getCurrentProfile()

    /**
     * Параметры запуска кейса
     * @property docDetails данные по строке документа
     */
    data class Params(
        val docDetails: DocDetails
    )

    /**
     * Carries only the first usable image, not the whole list.
     */
    data class Result(
        val media: MediaEntity
    )

    /**
     * Метод запуска кейса
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val docDetails = params.docDetails
            // The license check comes first, so without the license no files are deleted and no
            // network call is made.
            if (!licenseProvider.isAllowWorkWithImages()) {
                return Either.Left(
                    Failure.FeatureFailure.Document.DocDetails.LoadMainImage.RejectedRequiredLicense
                )
            }
            val imagesBaseDir =
                localStorageRepository.resourceImagesPath() + File.separator
            // Example: if resourceImagesPath() returns "/data/images" and the art id is "A1", the
            // folder is "/data/images/A1/" with "/" as the separator.
            val localMediaPath: String =
                imagesBaseDir + docDetails.art!!.id + File.separator
            val file = File(localMediaPath)

            if (profile?.profileType == ExchangeProfileType.ONLINE && settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN) {
                // Deletes only the folder's direct entries. listFiles returns null when the folder
                // is missing, and the safe call then does nothing. If the download below fails,
                // the folder stays empty and Left is returned.
                file.listFiles()?.onEach { it.delete() }
                val result = remoteExchangeProvider.service.getArtPhotos(
                    settingsManager.app().deviceId,
                    settingsManager.session().userName,
                    docDetails.art!!.id
                )

                //Проверка получения данных
                when (result) {
                    is Either.Left -> return Either.Left(result.a)
                    is Either.Right -> {
                        // Saved through a new SaveArtPhotosFromRemoteUseCase instance; its Right
                        // value is not used.
                        val photos = result.b
                        // Сохраняем фото
                        when (val res = SaveArtPhotosFromRemoteUseCase(localStorageRepository).run(
                            SaveArtPhotosFromRemoteUseCase.Params(photos)
                        )) {
                            is Either.Left -> return Either.Left(res.a)
                            is Either.Right -> res.b
                        }
                    }
                }
            }

            //Выполнение основной логики
            val images: List<Image> =
                if (!file.exists()) ArrayList()
                else artsFilesRepository.getImages(docDetails.art!!.id)

            //Список подготовленных для предварительного просмотра фото
            val mediaList = images
                .filter { it.path.isNotEmpty() }
                .map {
                // Each kept image becomes an IMAGE entry whose Uri points at the local file and
                // which keeps the image id.
                MediaEntity(
                    Uri.fromFile(File(it.path)),
                    it.id,
                    MediaType.IMAGE
                )
            }

            // The order returned by getImages decides which photo counts as the main one. An empty
            // list, including the case of a missing folder, gives HasNotImages rather than Error.
            if (mediaList.isNotEmpty()) Either.Right(Result(mediaList.first()))
            else Either.Left(Failure.FeatureFailure.Document.DocDetails.LoadMainImage.HasNotImages)
        } catch (e: Exception) {
            e.printStackTrace()
            // Wrapping the exception lets callers handle a Left failure, so the exception does not
            // propagate out of run.
            Either.Left(Failure.FeatureFailure.Document.DocDetails.LoadMainImage.Error(e))
        }
    }
}
