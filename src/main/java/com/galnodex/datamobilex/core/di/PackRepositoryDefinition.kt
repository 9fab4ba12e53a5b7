/*
 * Builds PackRepositoryImpl from a settings manager and a remote exchange provider, both resolved
 * from the Koin scope by the constructor's parameter types.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.repositories.PackRepository
import com.galnodex.datamobilex.repositories.PackRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PackRepositoryDefinition : Function2<Scope, ParametersHolder, PackRepository> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PackRepository = PackRepositoryImpl(
        settingsManager = scope.get(),
        remoteExchangeProvider = scope.get(),
    )
}
