/*
 * Fetches server info from the remote exchange service on the IO dispatcher, tied to the
 * interactor's `job`. A failure is passed through unchanged. A success is unwrapped with `get()`
 * into a plain string.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetServerInfoInteractor(private val remoteService: RemoteExchangeService): NewBaseInteractor() {
    suspend fun exec(): Either<Failure, String> = withContext(Dispatchers.IO + job) {
        val opResult = remoteService.getServerInfo()
        when(opResult) {
            is Either.Left -> Either.Left(opResult.a)
            is Either.Right -> Either.Right(opResult.b.get())
        }
    }
}
