/*
 * Returns the preview image of one article, first refreshing it from the server when asked. If the
 * license does not allow images, the result is an empty list and nothing else happens. Otherwise a
 * refresh deletes the stored preview and then downloads numbered parts, passing each part to
 * SavePreviewArtPhotosFromRemoteUseCase, until the server reports it is finished. The stored
 * preview is read back from ArtsFilesRepository only after the refresh succeeds or is skipped, and
 * any download or save failure is returned as the result instead.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository

import java.io.File

/**
 * UseCase для получения изображений превью артикулов
 */
class GetArtPreviewImagesUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val licenseProvider: LicenseProvider,
    private val artsFileRepository: ArtsFilesRepository,
    private val savePreviewArtPhotosFromRemoteUseCase: SavePreviewArtPhotosFromRemoteUseCase,
) : UseCase<List<Image>, GetArtPreviewImagesUseCase.Params>() {

    /**
     * artId selects the article, and isLoadFromServer decides whether the server refresh runs
     * before the stored preview is read.
     */
    data class Params(
        val artId: String,
        val isLoadFromServer: Boolean,
    )

    override suspend fun run(params: Params): Either<Failure, List<Image>> {
        /**
         * Without image permission the result is an empty success, with no disk or network access.
         */
        if (!licenseProvider.isAllowWorkWithImages()) {
            return Either.Right(emptyList())
        }

        /**
         * A Left result returns at once, so stored images are only read when the refresh succeeded
         * or was skipped.
         */
        loadAndSaveImagesFromRemote(params).fold(
            ifRight = { },
            ifLeft = { return Either.Left(it) }
        )

        return getSavedImages(params)
    }

    private suspend fun loadAndSaveImagesFromRemote(params: Params): Either<Failure, None> {
        return if (params.isLoadFromServer)
            loadPreviewImageFromServer(params)
        else Either.Right(None)
    }

    private suspend fun loadPreviewImageFromServer(params: Params): Either<Failure, None> {
        // Удаляем старую превью фотографию
        File(localStorageRepository.resourceArtImagesPath(params.artId)).apply {
            if (this.exists()) {
                this.listFiles()?.find { it.name == "preview.jpg" }?.delete()
            }
        }
        return batchLoadPreviewImagesFromServer(params)
    }

    private suspend fun batchLoadPreviewImagesFromServer(params: Params): Either<Failure, None> {
        // Parts are requested as 1, 2, 3 and so on, and the response is closed on every branch.
        var isFinished = false
        var part = 1
        while (!isFinished) {
            remoteExchangeProvider.service.getArtPreviewPhotosByParts(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                artId = params.artId,
                part = part
            ).fold(
                ifRight = { response ->
                    when {
                        // A part is accepted if it is final or carries data, so a final part with
                        // null data still goes to the save use case. Example: parts 1 and 2 carry
                        // data with isFinished false, and part 3 has isFinished true; that gives
                        // three requests and three saves before the loop ends.
                        response.obj.isFinished || response.obj.data != null -> {
                            isFinished = response.obj.isFinished
                            savePreviewArtPhotosFromRemoteUseCase.run(
                                SavePreviewArtPhotosFromRemoteUseCase.Params(response.obj.data)
                            ).fold(
                                ifRight = { response.close() },
                                ifLeft = {
                                    response.close()
                                    return it.toLeft()
                                })
                        }
                        else -> {
                            // A part that is not final and has no data ends the loop with an
                            // empty-body failure.
                            response.close()
                            return Failure.MainFailure.RemoteFailure.EmptyResponseBody(
                                ExchangeFunction.GET_ART_PREVIEW_PHOTOS_BY_PARTS
                            ).toLeft()
                        }
                    }
                },
                ifLeft = {
                    return it.toLeft()
                }
            )
            // The part number only advances after that part was saved.
            part++
        }
        return None.toRight()
    }

    /**
     * The stored preview is wrapped in a one-element list, or an empty list when none exists.
     */
    private fun getSavedImages(params: Params): Either<Failure, List<Image>> {
        val image = artsFileRepository.getPreviewImage(params.artId)
        return (image?.let { listOf(it) } ?: emptyList()).toRight()
    }
}
