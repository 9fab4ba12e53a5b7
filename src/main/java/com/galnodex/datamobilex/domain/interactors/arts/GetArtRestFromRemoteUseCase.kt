/*
 * Asks the remote service for one article's rest as a Float, identifying the caller by the device
 * id from app settings and the user name from the session. A failed call passes its Failure
 * through. A successful call's payload is cast to EntityRemoteResponse, and that response's own
 * either becomes the result.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import android.graphics.Bitmap
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse

class GetArtRestFromRemoteUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<Float, GetArtRestFromRemoteUseCase.Params>() {

    data class Params(
        val artId: String
    )

    data class Result(
        val art: Art,
        val images: List<Pair<Bitmap, String>>?
    )

    override suspend fun run(params: Params): Either<Failure, Float> {
        /**
         * Both values are read on each run rather than held in fields.
         */
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName

        return remoteExchangeProvider.service.getArtRest(deviceId, userName, params.artId)
            .let { it ->
                when(it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> (it.b as EntityRemoteResponse).either
                }
            }
    }
}
