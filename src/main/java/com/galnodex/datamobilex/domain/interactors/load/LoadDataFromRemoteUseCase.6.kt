package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import com.galnodex.datamobilex.domain.interactors.arts.images.SavePreviewArtPhotosFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield

class LoadDataFromRemoteUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val savePreviewArtPhotosFromRemoteUseCase: SavePreviewArtPhotosFromRemoteUseCase
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    /**
     * Running total of saved preview images across all parts; the progress for ArtsPreviewImages
     * reports this total, not the count of one part.
     */
    private var loadedArtImagesCount: Int = 0

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )

    private suspend fun loadArtAttributesName(sn: String, userName: String, listener: LoadDataListener) {
        val service = remoteExchangeProvider.getService()
        service.getArtAttributesName(sn, userName).let { result ->
            if (result is Either.Left) {
                handleLoadError(LoadDataListener.Book.ArtsAttrs, result.a, listener)
            }
            if (result is Either.Right) {
                // An empty body saves nothing, but progress is still reported below.
                result.b.get()?.let { response: ArtAttributesNameEntity ->
                    val currentArtAttrs = settingsManager.artAttrs()
                    // copy keeps every other setting, including the price names saved by
                    // loadArtAdditionalPriceNames; a missing name falls back to the default string
                    // resource.
                    settingsManager.saveArtAttrs(
                        currentArtAttrs.copy(
                            attr1Name = response.attribute1
                                ?: resourcesProvider.getString(R.string.title_art_attr_1),
                            attr2Name = response.attribute2
                                ?: resourcesProvider.getString(R.string.title_art_attr_2),
                            attr3Name = response.attribute3
                                ?: resourcesProvider.getString(R.string.title_art_attr_3),
                            attr4Name = response.attribute4
                                ?: resourcesProvider.getString(R.string.title_art_attr_4),
                            attr5Name = response.attribute5
                                ?: resourcesProvider.getString(R.string.title_art_attr_5),
                            attr6Name = response.attribute6
                                ?: resourcesProvider.getString(R.string.title_art_attr_6),
                            attr7Name = response.attribute7
                                ?: resourcesProvider.getString(R.string.title_art_attr_7),
                            attr8Name = response.attribute8
                                ?: resourcesProvider.getString(R.string.title_art_attr_8),
                            attr9Name = response.attribute9
                                ?: resourcesProvider.getString(R.string.title_art_attr_9),
                            attr10Name = response.attribute10
                                ?: resourcesProvider.getString(R.string.title_art_attr_10)
                        )
                    )
                }
                // 10 is the number of attribute names handled here.
                listener.onBookProgressChanged(LoadDataListener.Book.ArtsAttrs, 10)
            }
        }
    }

    private suspend fun loadArtAdditionalPriceNames(sn: String, userName: String, listener: LoadDataListener) {
        val service = remoteExchangeProvider.getService()
        service.getArtAdditionalPriceNames(sn, userName).let { result ->
            if (result is Either.Left) {
                handleLoadError(LoadDataListener.Book.ArtsAdditionalPriceNames, result.a, listener)
            }
            if (result is Either.Right) {
                result.b.get()?.let { response: AdditionalPriceNamesExchangeEntity ->
                    val currentArtAttrs = settingsManager.artAttrs()
                    // Reads the settings just before saving, so the attribute names written by
                    // loadArtAttributesName are kept.
                    settingsManager.saveArtAttrs(
                        currentArtAttrs.copy(
                            price1Name = response.price1
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_1),
                            price2Name = response.price2
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_2),
                            price3Name = response.price3
                                ?: resourcesProvider.getString(R.string.title_art_additional_price_3)
                        )
                    )
                }
                // 3 is the number of additional price names handled here.
                listener.onBookProgressChanged(LoadDataListener.Book.ArtsAdditionalPriceNames, 3)
            }
        }
    }

    private suspend fun loadArtsPreviewPhotos(sn: String, userName: String, listener: LoadDataListener) {
        var loadFinished = false
        // Parts are requested one by one, starting from 1, until the server marks the last one
        var currentPart = 1

        // Reports 0 before the first request so the book shows as started even if the first part
        // fails.
        listener.onBookProgressChanged(LoadDataListener.Book.ArtsPreviewImages, 0)

        while (!loadFinished) {
            val service = remoteExchangeProvider.getService()

            service.getArtsPreviewPhotosByParts(sn, userName, currentPart).let { result ->
                if (result is Either.Left) {
                    // Without ending the loop here, currentPart would keep advancing and requests
                    // would never stop on a failing service.
                    loadFinished = true
                    handleLoadError(LoadDataListener.Book.ArtsPreviewImages, result.a, listener)
                }
                if (result is Either.Right) {
                    val response = result.b
                    val data = response.obj
                    // The server's last-part flag is taken before saving, so a failed save of the
                    // last part still ends the loop through its own branch.
                    loadFinished = data.isFinished

                    savePreviewArtPhotosFromRemoteUseCase.run(
                        SavePreviewArtPhotosFromRemoteUseCase.Params(data.data)
                    ).let { savePhotosResult ->
                        if (savePhotosResult is Either.Left) {
                            loadFinished = true
                            // The response is closed only after its data has been passed to the
                            // save, in both the failure and success branches.
                            response.close()
                            handleLoadError(LoadDataListener.Book.ArtsPreviewImages, savePhotosResult.a, listener)
                        }
                        if (savePhotosResult is Either.Right) {
                            response.close()
                            loadedArtImagesCount += savePhotosResult.b

                            listener.onBookProgressChanged(
                                LoadDataListener.Book.ArtsPreviewImages,
                                loadedArtImagesCount
                            )
                            // Suspends between parts so cancellation and other coroutines get a
                            // chance to run during a long download.
                            yield()
                        }
                    }
                }
            }

            // This also runs after the final part; the loop then exits on loadFinished, so the
            // extra value is never requested.
            ++currentPart
        }
    }

}
