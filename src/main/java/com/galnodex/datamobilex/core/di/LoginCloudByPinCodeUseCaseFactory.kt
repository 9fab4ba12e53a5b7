/*
 * Creates LoginCloudByPinCodeUseCase with the same two dependencies as the review fetch factory,
 * the NetworkManager and the CloudService, each resolved from the Koin scope on every invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginCloudByPinCodeUseCaseFactory :
    Function2<Scope, ParametersHolder, LoginCloudByPinCodeUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoginCloudByPinCodeUseCase =
        LoginCloudByPinCodeUseCase(
            scope.get<NetworkManager>(),
            scope.get<CloudService>(),
        )
}
