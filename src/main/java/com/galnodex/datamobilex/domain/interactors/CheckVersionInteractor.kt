/*
 * Asks the remote exchange service for the server exchange version and returns true only when it
 * is 3.0 or 3.2; an error response, a missing version or any other version is thrown as an
 * exception instead.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.service.RemoteExchangeService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckVersionInteractor(
    private val remoteService: RemoteExchangeService,
) : NewBaseInteractor() {

    suspend fun exec(): Boolean {
        // Runs on the IO dispatcher combined with job, so cancelling that job also cancels the
        // request.
        return withContext(Dispatchers.IO + job) {
            when (val response = remoteService.getServerVersionInfo()) {
                is Either.Left -> {
                    // Rethrows the failure's own exception, or a generic one when the failure
                    // carries none.
                    throw response.a.exception ?: Exception("Ошибка")
                }
                is Either.Right -> {
                    response.b.get()?.also { version ->
                        if (version != "3.0"
                            && version != "3.2") {

                            throw Exception("Версия обмена сервера $version не поддерживается, версия приложения 3.2")
                        } else {
                            // This value is discarded; only reaching the end of the block yields
                            // true.
                            Either.Right(UseCase.None)
                        }
                    } ?: throw Exception("Не удалось получить версию")
                }
            }
            true
        }
    }

}
