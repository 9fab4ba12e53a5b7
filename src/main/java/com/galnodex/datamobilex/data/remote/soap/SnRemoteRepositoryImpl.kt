/*
 * Implements the lookup by calling the service's getSnList with the device id and session user
 * name, plus the article, document and cell passed in.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class SnRemoteRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : SnRemoteRepository {

    override suspend fun gtSnList(
        artId: String, docOutId: String, cell: String
    ): Either<Failure, List<String>> {

        val result = remoteExchangeProvider.service.getSnList(
            sn = settingsManager.app().deviceId,
            userName = settingsManager.session().userName,
            artId = artId,
            docOutId = docOutId,
            cell = cell
        )
        // A transport-level Left is returned unchanged. Only a Right response is unpacked, and
        // unpacking it can still produce a Left.
        return when (result) {
            is Either.Left -> {
                val failure = result.a
                Either.Left(failure)
            }
            is Either.Right -> {
                val response = result.b
                // getEither returns a stored failure or a body the mapper can't read as a Left.
                response.getEither()
            }
        }
    }
}
