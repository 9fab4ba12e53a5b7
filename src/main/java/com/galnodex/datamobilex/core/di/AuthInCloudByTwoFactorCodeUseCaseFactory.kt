package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudByTwoFactorCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для AuthInCloudByTwoFactorCodeUseCase.
 * На вход ожидает CloudService.
 */
val AuthInCloudByTwoFactorCodeUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        AuthInCloudByTwoFactorCodeUseCase(
            scope.get<CloudService>()
        )
    }
