/*
 * Koin definition lambda that builds a LoadArtMarksFromFileUseCase from three dependencies
 * resolved in the scope, ignoring any call-site parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.load.file.LoadArtMarksFromFileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The arguments are passed by position, so their order must match the use case constructor.
 * scope.get throws if any of these types has no Koin definition.
 */
internal val LoadArtMarksFromFileUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    LoadArtMarksFromFileUseCase(
        scope.get<LocalStorageRepository>(),
        scope.get<ArtMarksRepository>(),
        scope.get<LicenseProvider>(),
    )
}
