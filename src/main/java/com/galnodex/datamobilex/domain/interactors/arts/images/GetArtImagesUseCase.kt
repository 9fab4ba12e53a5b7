/*
 * Returns the stored images of an art item, optionally refreshing them from the server first. run
 * calls loadAndSaveImagesFromServer, which does nothing unless isLoadFromServer is set. Otherwise
 * the refresh loads the preview through GetArtPreviewImagesUseCase, then deletes the local full
 * images and downloads them either in numbered parts or in one request, as the general settings
 * choose. Each batch is saved through its save use case, and the load time is written to
 * ArtsRepository. Every step returns Either and is chained with flatMap, so the first Left stops
 * the rest and becomes the result.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.fileStorage.ArtsFilesRepository
import java.io.File

/**
 * Класс UseCase, реализующий логику загрузки и получения данных изображений
 */
class GetArtImagesUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val artsRepository: ArtsRepository,
    private val artsFileRepository: ArtsFilesRepository,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    private val saveArtPhotosByPartsFromRemoteUseCase: SaveArtPhotosByPartsFromRemoteUseCase,
    private val saveArtPhotosFromRemoteUseCase: SaveArtPhotosFromRemoteUseCase
) :
    UseCase<List<Image>, GetArtImagesUseCase.Params>() {

    /**
     * Класс для передачи параметров
     * @param artId Локальный ID товара
     * @param isLoadFromServer Признак загрузки данных с сервера
     */
    data class Params(val artId: String, val isLoadFromServer: Boolean)

    /**
     * Основная процедура: при необходимости загружает изображения с сервера и возвращает сохраненные
     */
    override suspend fun run(params: Params): Either<Failure, List<Image>> {
        /**
         * The saved images are read only when the load step returned Right, so a failed refresh
         * returns its Failure instead of the old local list.
         */
        return loadAndSaveImagesFromServer(params).flatMap {
            getSavedImages(params)
        }
    }

    /**
     * Метод загружает изображения с сервера и сохраняет их
     */
    private suspend fun loadAndSaveImagesFromServer(params: Params): Either<Failure, None> {
        // Without a server load this returns Right at once, and run goes straight to the files
        // already on the device.
        if (!params.isLoadFromServer) return None.toRight()
        return loadPreviewImageFromServer(params).flatMap {
            loadFullImagesFromServer(params)
        }
    }

    /**
     * Метод загружает и сохраняет на телефоне preview-изображение с сервера
     */
    private suspend fun loadPreviewImageFromServer(params: Params): Either<Failure, None> {
        // isLoadFromServer is always true at this point because of the early return above; the
        // preview result is mapped to None, since only success or failure matters here.
        return getArtPreviewImagesUseCase.run(GetArtPreviewImagesUseCase.Params(params.artId, params.isLoadFromServer))
            .map { None }
    }

    /**
     * Метод загружает и сохраняет на телефоне основные изображения с сервера
     */
    private suspend fun loadFullImagesFromServer(params: Params): Either<Failure, None> {
        // Deletion happens before any download, so if the download or save fails, the item is left
        // with only its preview file.
        deleteCurrentLocalFullImages(params)
        if (settingsManager.general().useBatchLoadingMode) {
            return batchLoadFullImagesFromServer(params)
        } else {
            return noBatchLoadFullImagesFromServer(params)
        }
    }

    /**
     * Метод удаляет из текущего хранилища основные изображения товара
     */
    private fun deleteCurrentLocalFullImages(params: Params) {
        val fileStorageDir = File(localStorageRepository.resourceArtImagesPath(params.artId))
        if (!fileStorageDir.exists()) return
        // preview.jpg is kept because the preview was refreshed just before this call; listFiles
        // can return null, and the safe calls then skip deletion.
        fileStorageDir.listFiles()?.filter { file -> file.name != "preview.jpg" }?.forEach { it.delete() }
    }

    /**
     * Метод загружает основные изображения с сервера порциями и сохраняет их
     */
    private suspend fun batchLoadFullImagesFromServer(params: Params): Either<Failure, None> {
        // Parts are requested from 1 upward until the server marks a part as finished. For
        // example, if part 1 has isFinished false and part 2 has true, exactly two requests are
        // made.
        var partNumber = 1
        var isFinished = false
        while (!isFinished) {
            val loadedBatch = remoteExchangeProvider.service.getArtPhotosByParts(
                settingsManager.app().deviceId,
                settingsManager.session().userName, params.artId, partNumber
            )
            // A network failure on any part returns at once; parts saved earlier stay on the
            // device, and the load time is not updated.
            when (loadedBatch) {
                is Either.Left -> return loadedBatch.a.toLeft()
                is Either.Right -> {
                    with(loadedBatch.b) {
                        // The flag is read before saving, so the part marked finished is still
                        // saved before the loop ends.
                        isFinished = obj.isFinished
                        val saveLoadedBatch =
                            saveArtPhotosByPartsFromRemoteUseCase.run(
                                SaveArtPhotosByPartsFromRemoteUseCase.Params(
                                    obj.data
                                )
                            )
                        // close is called after the part's data has been handed to the save use
                        // case and before its result is checked, so it also runs when saving
                        // fails.
                        close()
                        when (saveLoadedBatch) {
                            is Either.Left -> return saveLoadedBatch.a.toLeft()
                            is Either.Right -> Unit
                        }
                    }
                }
            }
            partNumber++
        }
        // Reached only after every part was fetched and saved without a Left.
        return updateImagesLoadedAt(params)
    }

    /**
     * Метод загружает основные изображения с сервера одним запросом и сохраняет их
     */
    private suspend fun noBatchLoadFullImagesFromServer(params: Params): Either<Failure, None> {
        // The whole photo set comes in one response and is saved in one call; the load time is
        // recorded only if both steps succeed.
        return remoteExchangeProvider.service.getArtPhotos(
            settingsManager.app().deviceId,
            settingsManager.session().userName, params.artId
        ).flatMap { loadedImages ->
            saveArtPhotosFromRemoteUseCase.run(SaveArtPhotosFromRemoteUseCase.Params(loadedImages))
        }.flatMap {
            updateImagesLoadedAt(params)
        }
    }

    /**
     * Метод записывает время загрузки с сервера изображений товара в БД
     */
    private fun updateImagesLoadedAt(params: Params) =
        artsRepository.updateImagesLoadedAt(params.artId, timestampInSeconds())
            .map { None }

    /**
     * Метод возвращает сохраненные данные об изображениях товара
     */
    private fun getSavedImages(params: Params) =
        artsFileRepository.getImages(params.artId).toRight()
}
