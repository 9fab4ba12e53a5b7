/*
 * Koin definition lambda that builds a LoadEgaisMarksFromFileUseCase from storage,
 * EgaisMarksRepository and LicenseProvider, all resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadEgaisMarksFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Positional arguments must follow the constructor order. scope.get throws when any of the three
 * types has no registered definition. The injected parameters are discarded.
 */
internal val LoadEgaisMarksFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadEgaisMarksFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<EgaisMarksRepository>(),
        scope.get<LicenseProvider>(),
    )
}
