/*
 * Koin definition lambda that builds a LoadUnitsFromFileUseCase from LocalStorageRepository and
 * UnitsRepository resolved in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadUnitsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Parameters passed when resolving this definition are ignored, and scope.get throws if either
 * dependency has no definition.
 */
internal val LoadUnitsFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadUnitsFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<UnitsRepository>(),
    )
}
