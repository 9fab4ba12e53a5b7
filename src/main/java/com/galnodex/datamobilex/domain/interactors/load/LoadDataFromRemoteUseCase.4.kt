package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield

/**
 * Loads reference books from the remote service for one device serial number and user, reporting
 * progress and errors through the listener.
 */
class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val saveArtMarksFromRemoteUseCase: SaveArtMarksFromRemoteUseCase,
    private val saveEgaisArtsFromRemoteUseCase: SaveEgaisArtsFromRemoteUseCase,
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )

    /**
     * Attribute and extra-price names load only when attributes come from the server; photos have
     * their own separate check after that.
     */
    private suspend fun checkLoadAdditionalArtData(sn: String, userName: String, listener: LoadDataListener) {
        val artsAttrs = settingsManager.artAttrs()
        if (artsAttrs.attrSource == AttributeSource.SERVER) {
            // Загружаем данные наименовании артикулов справочника
            loadArtAttributesName(sn, userName, listener)
            // Suspension point between downloads, so a cancelled job stops before the next
            // request.
            yield()

            // Загружаем наименования доп. цен номенклатур
            loadArtAdditionalPriceNames(sn, userName, listener)
        }

        // Загрузка фотографий номенклатур, если разрешена их обработка и задана соответствующая настройка
        if (!licenseProvider.isAllowWorkWithImages()) return
        /**
         * Only reached when the license allows images, whatever the attribute source is.
         */
        val generalSettings = settingsManager.general()
        if (generalSettings.typeLoadPhoto == TypeLoadPhoto.WITH_ARTS) {
            yield()
            // Previews load before full photos.
            loadArtsPreviewPhotos(sn, userName, listener)

            yield()
            loadArtsPhotos(sn, userName, listener)
        }

    }

    private suspend fun loadEgaisArts(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener,
    ) {
        // Zero marks the book as started; on success the saved count replaces it, on failure it
        // stays at zero.
        listener.onBookProgressChanged(LoadDataListener.Book.ArtsEgais, 0)

        val response = remoteExchangeProvider.service.getEgaisArts(sn, userName)
        // A download failure becomes the same Either as a save failure, so one error branch covers
        // both; saving runs only after a successful download.
        val saveResult: Either<Failure, Int> = when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveEgaisArtsFromRemoteUseCase.run(
                SaveEgaisArtsFromRemoteUseCase.Params(
                    response.b,
                    data.needClearEgaisArts,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(LoadDataListener.Book.ArtsEgais, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.ArtsEgais, saveResult.b)
        }
    }

    private suspend fun loadArtMarks(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener,
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.ArtMarks, 0)

        val response = remoteExchangeProvider.service.getArtMarks(sn, userName)
        val saveResult: Either<Failure, Int> = when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveArtMarksFromRemoteUseCase.run(
                SaveArtMarksFromRemoteUseCase.Params(
                    data.needClearArtMarks,
                    response.b,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(LoadDataListener.Book.ArtMarks, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.ArtMarks, saveResult.b)
        }
    }

}
