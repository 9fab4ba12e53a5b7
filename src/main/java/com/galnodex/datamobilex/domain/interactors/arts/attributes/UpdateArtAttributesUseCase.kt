/*
 * Saves an edited art's attributes once the user is confirmed to have the right to edit arts. run
 * checks that right first, and then updateAttributes picks a path. If the accounting exchange is
 * not ONLINE or the app is in offline mode, the art is written locally only. Otherwise it is sent
 * to the remote service, and the art the server returns is what gets stored locally. A Left from
 * the rights check, the remote call or the repository ends the chain and is passed on unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.arts.attributes

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity

class UpdateArtAttributesUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val artsRepository: ArtsRepository,
    private val userRightsProvider: UserRightsProvider,

    ) : UseCase<UseCase.None, UpdateArtAttributesUseCase.Params>() {

    /**
     * The rights check runs before any network or database work, so a denied user gets EditArts
     * failure with nothing written.
     */
    override suspend fun run(params: Params): Either<Failure, None> =
        when (val verified = verifyUser()) {
            is Either.Left -> Either.Left(verified.a)
            is Either.Right -> updateAttributes(params.art)
        }

    //region private methods
    private fun verifyUser(): Either<Failure, None> {
        return if (userRightsProvider.isAllowEditArts()) {
            None.toRight()
        } else {
            Failure.UserRightMissing.EditArts.toLeft()
        }
    }

    private suspend fun updateAttributes(
        art: Art
    ): Either<Failure, None> {
        val isLocalExchange =
            settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE

        // Offline mode overrides an ONLINE exchange setting. For example, ONLINE plus offline mode
        // still takes the local-only path.
        return if (isLocalExchange || settingsManager.app().isOfflineMode) {
            updateLocal(art)
        } else {
            when (val remoteResult = updateRemote(art)) {
                is Either.Left -> Either.Left(remoteResult.a)
                is Either.Right -> updateLocal(remoteResult.b)
            }
        }
    }

    private suspend fun updateRemote(
        art: Art
    ): Either<Failure, Art> {
        val response = remoteExchangeProvider.service.updateArt(
            settingsManager.app().deviceId, settingsManager.session().userName, art
        )
        return when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> (response.b as EntityRemoteResponse<Art>).getEither()
        }
    }

    private fun updateLocal(art: Art): Either<Failure, None> {
        // The flag is set on the art right before saving. On the remote path that art is the
        // server's returned copy.
        art.isManuallyChanged = true
        // The cast needs the Art instance to actually be an ArtEntity.
        return when (val updated = artsRepository.updateArtEither(art as ArtEntity)) {
            is Either.Left -> Either.Left(updated.a)
            is Either.Right -> Either.Right(None)
        }
    }
    //endregion

    data class Params(
        val art: Art,
    )
}
