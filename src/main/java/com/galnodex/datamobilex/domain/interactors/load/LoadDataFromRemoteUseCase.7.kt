package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.SaveArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import kotlinx.coroutines.yield

class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager,
    private val saveArtPhotosByPartsFromRemoteUseCase: SaveArtPhotosByPartsFromRemoteUseCase,
    private val saveArtPhotosFromRemoteUseCase: SaveArtPhotosFromRemoteUseCase,
) : UseCase() {

    /**
     * Running total across all parts, so batch progress reports images saved so far rather than
     * the size of the last part.
     */
    private var loadedArtImagesCount = 0

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )

    private suspend fun loadArtsPhotos(
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        /**
         * Set on a fetch failure, a save failure, or when the server marks the last part, so any
         * of them ends the batch loop.
         */
        var contentMissing = false
        if (settingsManager.general().useBatchLoadingMode) {
            // Request parts one after another until the last part arrives or an error occurs
            var part = 1
            // Each response is closed once saving finishes, whether it succeeded or not. Progress
            // is reported before the load timestamps are written, and yield() lets other
            // coroutines run between parts.
            while (!contentMissing) {
                // Parts are numbered from 1. The number goes up after every fetched response, even
                // one whose save failed, since that failure stops the loop anyway.
                remoteExchangeProvider.service.getArtsPhotosByParts(sn, userName, part = part)
                    .fold(ifLeft = { failure ->
                        contentMissing = true
                        handleLoadError(
                            element = LoadDataListener.Book.ArtsImages,
                            failure = failure,
                            listener = listener
                        )
                    }, ifRight = { response ->
                        contentMissing = response.obj.isFinished
                        saveArtPhotosByPartsFromRemoteUseCase.run(SaveArtPhotosByPartsFromRemoteUseCase.Params(images = response.obj.data))
                            .fold(ifLeft = { failure ->
                                contentMissing = true
                                response.close()
                                handleLoadError(
                                    element = LoadDataListener.Book.ArtsImages,
                                    failure = failure,
                                    listener = listener
                                )
                            }, ifRight = { images ->
                                response.close()
                                loadedArtImagesCount += images.size
                                listener.onBookProgressChanged(
                                    element = LoadDataListener.Book.ArtsImages,
                                    items = loadedArtImagesCount
                                )
                                yield()
                                images.groupBy { it.artID }.forEach { updateImagesLoadedAt(artId = it.key) }
                            })
                        part++
                    })
            }
        } else {
            // Single request for all photos, so progress is the count from this one save.
            remoteExchangeProvider.service.getArtsPhotos(sn, userName).fold(ifLeft = { failure ->
                handleLoadError(
                    element = LoadDataListener.Book.ArtsImages,
                    failure = failure,
                    listener = listener
                )
            }, ifRight = { response ->
                saveArtPhotosFromRemoteUseCase.run(SaveArtPhotosFromRemoteUseCase.Params(response))
                    .fold(ifLeft = { failure ->
                        handleLoadError(
                            element = LoadDataListener.Book.ArtsImages,
                            failure = failure,
                            listener = listener
                        )
                    }, ifRight = { images ->
                        listener.onBookProgressChanged(
                            element = LoadDataListener.Book.ArtsImages,
                            items = images.size
                        )
                        images.groupBy { it.artID }.forEach { updateImagesLoadedAt(artId = it.key) }
                    })
            })
        }
    }

    /**
     * Called once per distinct artID, via groupBy, and not once per image. Each call takes its own
     * timestamp in seconds, and any success value becomes None.
     */
    private fun updateImagesLoadedAt(artId: String): Either<Failure, None> =
        artsRepository.updateImagesLoadedAt(artId = artId, loadedAt = timestampInSeconds())
            .fold(ifLeft = { Either.Left(it) }, ifRight = { Either.Right(None) })
}
