/*
 * Defines a suspendable contract to check a connection on a port within connect and response
 * timeouts, and to cancel it.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

interface BpoCheckConnectionRepository {
    suspend fun checkConnection(
        port: Int,
        connectTimeoutInSeconds: Int,
        responseTimeoutInSeconds: Int,
    ): Either<Failure, UseCase.None>

    suspend fun cancelConnection(): Either<Failure, UseCase.None>
}
