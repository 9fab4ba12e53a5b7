/*
 * Downloads the list of articles for one outgoing document from the remote service and saves it
 * locally. The params flag picks one of two paths: a single request handed to
 * SaveArtsFromRemoteUseCase, or a loop that fetches numbered parts and passes each to
 * SaveArtsByPartsFromRemoteUseCase. Every request carries the device id and user name read from
 * settings. The first remote or save failure is returned as Left, and any thrown exception becomes
 * Failure.Exchange.GetArts.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase

/**
 * Класс для получения списка товаров по заданию
 *
 */
class GetDocArtsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val saveArtsByPartsFromRemoteUseCase: SaveArtsByPartsFromRemoteUseCase,
    private val saveArtsFromRemoteUseCase: SaveArtsFromRemoteUseCase
) : UseCase<Boolean, GetDocArtsUseCaseParams>() {

    /**
     * The result is Right(true) only when every request and every save succeeded, and no saved
     * count is returned.
     */
    override suspend fun run(params: GetDocArtsUseCaseParams): Either<Failure, Boolean> {
        try {

            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            if (!params.isUseBatchLoadingMode) { // Нативный режим
                // A Left from the service is returned unchanged, so nothing is saved in that case.
                val apiDocArtsDTO = when (val docArts = remoteExchangeProvider.service
                    .getDocArts(deviceId, userName, params.docOutID)) {
                    is Either.Left -> return Either.Left(docArts.a)
                    is Either.Right -> docArts.b
                }
                // The multi-barcode permission is read from the license provider on each call, not
                // stored in the class.
                when (val saved = saveArtsFromRemoteUseCase.run(
                    SaveArtsFromRemoteUseCase.Params(
                        apiDocArtsDTO,
                        false,
                        licenseProvider.isAllowsMultiBarcode(),
                        null
                    )
                )) {
                    is Either.Left -> return Either.Left(saved.a)
                    is Either.Right -> saved.b.toInt()
                }
            } else { // Режим по частям
                // The loop ends only when the server marks a part as finished or when a save
                // fails.
                var reachEnd = false  // Флаг последней части товаров
                // Part numbers start at 1.
                var currPart = 1
                do {
                    when (val part = remoteExchangeProvider.service
                        .getDocArtsByParts(
                            deviceId,
                            userName,
                            params.docOutID,
                            currPart
                        )) {
                        is Either.Left -> return part.a.toLeft()
                        is Either.Right -> {
                            val apiArtsBatchDTO = part.b

                            // The finished flag is read before saving, so the last part is still
                            // saved before the loop stops.
                            reachEnd = apiArtsBatchDTO.obj.isFinished

                            when (val saved = saveArtsByPartsFromRemoteUseCase.run(
                                SaveArtsByPartsFromRemoteUseCase.Params(
                                    arts = apiArtsBatchDTO.obj.data,
                                    isNew = false,
                                    part = currPart,
                                    isAllowMultiBarcode = licenseProvider.isAllowsMultiBarcode()
                                )
                            )) {
                                is Either.Left -> {
                                    // Ошибка сохранения части прерывает загрузку
                                    reachEnd = true
                                    // The batch is closed before the early return, so a failed
                                    // save still releases it.
                                    apiArtsBatchDTO.close()
                                    return saved.a.toLeft()
                                }
                                is Either.Right -> {
                                    saved.b.toInt()
                                    apiArtsBatchDTO.close()
                                    true.toRight()
                                }
                            }
                        }
                    }
                    // For example, if part 3 reports isFinished, the code requests parts 1, 2 and
                    // 3 and then leaves the loop.
                    currPart++
                } while (!reachEnd)
            }
            return true.toRight()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Exceptions from settings, the service, saving or closing all end up here as one
            // exchange failure.
            return Failure.Exchange.GetArts(ex).toLeft()
        }
    }
}
