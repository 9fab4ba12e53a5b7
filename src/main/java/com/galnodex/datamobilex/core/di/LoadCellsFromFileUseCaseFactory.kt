/*
 * Koin definition lambda that pairs the local storage repository with CellsRepository to build a
 * LoadCellsFromFileUseCase. Call-site parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadCellsFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The order of these arguments follows the constructor's positional parameters, and scope.get
 * fails if either type is missing from the scope.
 */
internal val LoadCellsFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadCellsFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<CellsRepository>(),
    )
}
