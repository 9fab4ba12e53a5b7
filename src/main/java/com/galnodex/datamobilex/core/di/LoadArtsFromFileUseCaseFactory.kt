/*
 * Supplies a LoadArtsFromFileUseCase to dependency injection, resolving its four collaborators
 * from a Koin scope each time invoke runs.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadArtsFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadArtsFromFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadArtsFromFileUseCase(
            scope.get<ResourcesProvider>(),
            scope.get<LocalStorageRepository>(),
            scope.get<ArtsRepository>(),
            scope.get<SettingsManager>()
        )
}
