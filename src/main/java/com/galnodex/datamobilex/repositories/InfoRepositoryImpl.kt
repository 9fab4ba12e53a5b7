/*
 * Fetches the server version through the remote service and flattens two failure layers, the call
 * itself and the response body, into one Either.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class InfoRepositoryImpl constructor(
    private val remoteExchangeProvider: RemoteExchangeProvider
) : InfoRepository {

    /**
     * A Left from the call or from getEither is returned as is; only a Right from both yields the
     * version string.
     */
    override suspend fun getVersion(path: String, login: String, pass: String): Either<Failure, String> =
        when (val response = remoteExchangeProvider.service.getServerVersionInfo()) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> when (val result = response.b.getEither()) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> result.b.toRight()
            }
        }
}
