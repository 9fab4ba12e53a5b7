/*
 * Koin definition lambda that builds a LoadWarehousesFromFileUseCase from LocalStorageRepository
 * and WarehousesRepository resolved in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadWarehousesFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation builds a new instance. The arguments are positional, storage first, and the
 * ParametersHolder is discarded.
 */
internal val LoadWarehousesFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadWarehousesFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<WarehousesRepository>(),
    )
}
