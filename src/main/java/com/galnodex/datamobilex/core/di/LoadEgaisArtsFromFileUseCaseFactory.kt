/*
 * Creates a LoadEgaisArtsFromFileUseCase from a Koin scope with local storage, the
 * EgaisArtsRepository and a license provider. It takes the same arguments as the barcodes loader
 * factory, except for the repository type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisArtsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadEgaisArtsFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadEgaisArtsFromFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadEgaisArtsFromFileUseCase(
            scope.get<LocalStorageRepository>(),
            scope.get<EgaisArtsRepository>(),
            scope.get<LicenseProvider>()
        )
}
