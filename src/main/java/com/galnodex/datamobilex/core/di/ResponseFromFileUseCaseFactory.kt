/*
 * Builds ResponseFromFileUseCase for Koin from the local storage and session repositories in the
 * scope, plus a log mapper.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.mapper.system.NetworkLogResponseToRetrofitLogMapper
import com.galnodex.datamobilex.core.remote.retrofit.exchange.ResponseFromFileUseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.repositories.settings.SessionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания ResponseFromFileUseCase */
object ResponseFromFileUseCaseFactory : (Scope, ParametersHolder) -> ResponseFromFileUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResponseFromFileUseCase {
        // The NetworkLogResponseToRetrofitLogMapper is created directly rather than resolved, so
        // each use case gets its own mapper and no Koin definition for it is needed.
        return ResponseFromFileUseCase(
            localStorageRepository = scope.get<LocalStorageRepository>(),
            retrofitLogMapper = NetworkLogResponseToRetrofitLogMapper(),
            sessionRepository = scope.get<SessionRepository>(),
        )
    }
}
