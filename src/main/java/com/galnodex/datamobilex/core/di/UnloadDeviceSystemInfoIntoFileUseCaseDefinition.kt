/*
 * Builds an UnloadDeviceSystemInfoIntoFileUseCase from a GetDeviceSystemInfoUseCase and a local
 * storage repository, both taken from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.GetDeviceSystemInfoUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadDeviceSystemInfoIntoFileUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadDeviceSystemInfoIntoFileUseCaseDefinition: Function2<Scope, ParametersHolder, UnloadDeviceSystemInfoIntoFileUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnloadDeviceSystemInfoIntoFileUseCase {
        // If GetDeviceSystemInfoUseCase is built by GetDeviceSystemInfoUseCaseDefinition,
        // resolving it here also needs app build info and both device providers in the scope.
        return UnloadDeviceSystemInfoIntoFileUseCase(
            getDeviceSystemInfoUseCase = scope.get<GetDeviceSystemInfoUseCase>(),
            localStorageRepository = scope.get<LocalStorageRepository>()
        )
    }
}
