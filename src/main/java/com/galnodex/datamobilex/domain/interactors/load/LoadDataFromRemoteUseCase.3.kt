package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield

class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val saveArtsByPartsFromRemoteUseCase: SaveArtsByPartsFromRemoteUseCase,
    private val saveArtsFromRemoteUseCase: SaveArtsFromRemoteUseCase
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )

    // Loads articles page by page when batch loading is enabled, otherwise in a single request.
    private suspend fun loadArts(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        /**
         * Resets the articles progress to zero before any request is made.
         */
        listener.onBookProgressChanged(LoadDataListener.Book.Arts, 0)

        if (settingsManager.general().useBatchLoadingMode) {
            var pageNumber = 1
            var totalLoaded = 0
            // The loop exits only on an error or on a page marked finished.
            do {
                val remoteResult = remoteExchangeProvider.service.getArtsByParts(
                    sn,
                    userName,
                    pageNumber
                )
                when (remoteResult) {
                    is Either.Left -> {
                        remoteResult.a.exception?.printStackTrace()
                        handleLoadError(LoadDataListener.Book.Arts, remoteResult.a, listener)
                        // Stops on the first failed page; pages saved before it are not rolled
                        // back here.
                        break
                    }
                    is Either.Right -> {
                        val remoteResponse = remoteResult.b
                        val pagedData = remoteResponse.obj
                        val saveResult = saveArtsByPartsFromRemoteUseCase.run(
                            SaveArtsByPartsFromRemoteUseCase.Params(
                                pagedData.data,
                                data.needClearArts,
                                pageNumber,
                                licenseProvider.isAllowsMultiBarcode
                            )
                        )

                        when (saveResult) {
                            is Either.Left -> {
                                // The response is closed on both save outcomes; a failed fetch has
                                // no response to close.
                                remoteResponse.close()
                                handleLoadError(LoadDataListener.Book.Arts, saveResult.a, listener)
                                break
                            }
                            is Either.Right -> {
                                // Progress is cumulative: pages saving 500 and then 300 rows
                                // report 500, then 800.
                                totalLoaded += saveResult.b.toInt()
                                remoteResponse.close()
                                listener.onBookProgressChanged(LoadDataListener.Book.Arts, totalLoaded)
                                // Suspends between pages so cancellation takes effect and other
                                // coroutines can run during a long load.
                                yield()
                            }
                        }

                        // Checked only after the page saved successfully, so additional art data
                        // is requested once, after the last page, and never after a failed save.
                        if (pagedData.isFinished) {
                            checkLoadAdditionalArtData(sn, userName, listener)
                            break
                        }
                        pageNumber++
                    }
                }
            } while (true)
        } else {
            val remoteResult = remoteExchangeProvider.service.getArts(
                sn,
                userName
            )

            when (remoteResult) {
                is Either.Left -> {
                    handleLoadError(LoadDataListener.Book.Arts, remoteResult.a, listener)
                    return
                }
                is Either.Right -> {
                    val remoteData = remoteResult.b
                    val saveResult = saveArtsFromRemoteUseCase.run(
                        SaveArtsFromRemoteUseCase.Params(
                            remoteData,
                            data.needClearArts,
                            licenseProvider.isAllowsMultiBarcode,
                            listener
                        )
                    )

                    when (saveResult) {
                        is Either.Left -> {
                            handleLoadError(LoadDataListener.Book.Arts, saveResult.a, listener)
                            return
                        }
                        is Either.Right -> {
                            // A single request reports the whole saved count at once, with no
                            // intermediate page totals.
                            listener.onBookProgressChanged(LoadDataListener.Book.Arts, saveResult.b.toInt())
                            yield()
                        }
                    }
                }
            }

            // Reached only when both the fetch and the save succeeded, since each failure returns
            // early.
            checkLoadAdditionalArtData(sn, userName, listener)
        }
    }

}
