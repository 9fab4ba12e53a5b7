/*
 * Builds a LoadSnTypesFromFileUseCase from two dependencies resolved in a Koin scope, local
 * storage followed by the SnTypesRepository, matching the constructor's positional parameter
 * order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadSnTypesFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadSnTypesFromFileUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadSnTypesFromFileUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = LoadSnTypesFromFileUseCase(
            scope.get<LocalStorageRepository>(),
            scope.get<SnTypesRepository>()
        )
}
