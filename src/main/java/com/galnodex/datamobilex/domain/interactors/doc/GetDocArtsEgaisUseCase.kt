/*
 * Downloads the EGAIS articles of the document named by docOutID for the current device and user,
 * then stores them through SaveEgaisArtsFromRemoteUseCase. A Left from either the download or the
 * save is returned unchanged and ends the flow. Any thrown exception becomes
 * Failure.Exchange.UnloadDoc, and success is reported as Right(true).
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.domain.interactors.arts.egais.SaveEgaisArtsFromRemoteUseCase

class GetDocArtsEgaisUseCase(
    private var remoteExchangeProvider: RemoteExchangeProvider,
    private var settingsManager: SettingsManager,
    private val saveEgaisArtsFromRemoteUseCase: SaveEgaisArtsFromRemoteUseCase
) : UseCase<Boolean, GetDocArtsEgaisUseCaseParams>() {
    override suspend fun run(params: GetDocArtsEgaisUseCaseParams): Either<Failure, Boolean> {
        try {
            // Reused for both the remote call and the save, hence the star-projected type.
            var res: Either<Failure, *>

            // Get arts from remote
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            res = remoteExchangeProvider.service.getDocArtsEgais(
                deviceId,
                userName,
                params.docOutID
            )
            // If the Right value is not a ListRemoteResponse, the cast throws a
            // ClassCastException, which the catch below reports as UnloadDoc.
            val artsListRemoteResponse = when (res) {
                is Either.Left -> return Either.Left(res.a)
                is Either.Right -> res.b as ListRemoteResponse<EgaisArt>
            }

            // Save arts from remote
            res = saveEgaisArtsFromRemoteUseCase.run(
                SaveEgaisArtsFromRemoteUseCase.Params(
                    artsListRemoteResponse,
                    false,
                    null
                )
            )
            if (res is Either.Left) return Either.Left(res.a)

            return Either.Right(true)
        } catch (exception: Exception) {
            exception.printStackTrace()
            return Either.Left(Failure.Exchange.UnloadDoc(exception))
        }
    }
}
