/*
 * Creates a new article, either through the remote exchange service or with a locally generated
 * id, then inserts it into the local repository and returns it. The remote path is taken only when
 * accounting exchange is online and the app is not in offline mode; otherwise the offline path is
 * used. Insertion runs only on an art that generation produced.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository

class CreateArtUseCase(
    private val settingsManager: SettingsManager,
    private val artsRepository: ArtsRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
) : UseCase<Art, CreateArtUseCaseParams>() {

    /**
     * Device id and user name are read once when the use case is constructed, so later settings
     * changes are not seen by this instance.
     */
    private val deviceSn = settingsManager.app().deviceId
    private val userName = settingsManager.session().userName

    override suspend fun run(params: CreateArtUseCaseParams): Either<Failure, Art> =
        generateArt(params).flatMap { art ->
            artsRepository.insertArtEither(art).flatMap {
                // Returns the art that was generated, not any value from the insert.
                Either.Right(art)
            }
        }

    private suspend fun generateArt(params: CreateArtUseCaseParams): Either<Failure, Art> {
        return if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
            !settingsManager.app().isOfflineMode
        ) {
            generateArtOnline(params)
        } else {
            generateArtOffline(params)
        }
    }

    /**
     * Generate art using the remote exchange service
     */
    private suspend fun generateArtOnline(params: CreateArtUseCaseParams): Either<Failure, Art> {
        val service = remoteExchangeProvider.service
        val art = Art().apply {
            name = params.artName
        }

        return service
            .updateArt(sn = deviceSn, userName = userName, art = art)
            .flatMap { entityResponse ->
                entityResponse.either.flatMap { remoteArt ->
                    val newArt = Art().apply {
                        id = remoteArt.id
                        name = remoteArt.name
                        price = remoteArt.price
                        isUpdated = true
                    }

                    Either.Right(newArt)
                }
            }
    }

    /**
     * Generate art using internal data base
     */
    private fun generateArtOffline(params: CreateArtUseCaseParams): Either<Failure, Art> =
        artsRepository.generateLocalArtId().flatMap { id ->
            val newArt = Art().apply {
                // Prefixes the repository-generated id, e.g. 42 becomes "dm42"; only this path
                // sets isManuallyChanged.
                this.id = "dm$id"
                name = params.artName
                isUpdated = true
                isManuallyChanged = true
            }

            Either.Right(newArt)
        }
}
