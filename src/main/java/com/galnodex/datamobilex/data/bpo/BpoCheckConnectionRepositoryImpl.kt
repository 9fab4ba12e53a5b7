/*
 * Implements the connection check by delegating to BpoTcpServer. checkConnection passes the port
 * and timeouts through, keeps any Left failure, and drops the server's success value in favour of
 * UseCase.None.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class BpoCheckConnectionRepositoryImpl(
    private val bpoTcpServer: BpoTcpServer,
): BpoCheckConnectionRepository {
    override suspend fun checkConnection(
        port: Int,
        connectTimeoutInSeconds: Int,
        responseTimeoutInSeconds: Int
    ): Either<Failure, UseCase.None> =
        when (val result = bpoTcpServer.checkConnection(port, connectTimeoutInSeconds, responseTimeoutInSeconds)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(UseCase.None)
        }

    /**
     * The stop result is returned unchanged, so its failure or success reaches the caller as is.
     */
    override suspend fun cancelConnection(): Either<Failure, UseCase.None> =
        bpoTcpServer.stop()
}
